/*
 * Shows a full-height, expanded bottom sheet that lists DialogModel entries under a title, with a
 * close button and a check mark on the preselected entry, and reports the tapped entry together
 * with the caller's type code. A caller creates it with newInstance and fills it through setData
 * before the view exists. The host fragment or activity receives the choice through Listener.
 * onViewCreated builds an ItemAdapter from the fields, and each ViewHolder's click handler reads
 * the outer data, type and mListener fields, calls onItemClicked and then dismisses the sheet.
 */
package id.lanratec.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.lanratec.android.R
import id.lanratec.android.models.DialogModel

class BottomDialog : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    private var title: String = ""
    private var type: Int? = -1
    private var data: List<DialogModel>? = null
    private var selected: DialogModel? = null

    /**
     * Implemented by the parent fragment, or by the activity when there is no parent; type echoes
     * the value given to setData, so one host can tell several sheets apart.
     */
    interface Listener {
        fun onItemClicked(item: DialogModel, type: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the activity. Whichever is chosen must implement
        // Listener, or the cast throws ClassCastException. Any listener set earlier through
        // setListener is replaced here.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Show the sheet full height and already expanded
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // design_bottom_sheet is the FrameLayout that the Material dialog wraps the content
            // in; setting its height to MATCH_PARENT before the state changes to STATE_EXPANDED
            // makes the expanded sheet fill the window.
            val bottomSheet =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?
            bottomSheet?.layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * This style is applied to the dialog that onCreateDialog obtains from the superclass.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_places_dialog, container, false)
    }

    override fun onDetach() {
        // Cleared so that the row click handler, which checks mListener first, stops calling the
        // detached host.
        mListener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if(context == null) return
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val tvTitle: TextView = requireView().findViewById(R.id.tv_title)
        tvTitle.text = title
        // The title is set even when data is null; in that case the sheet is dismissed and no
        // adapter is attached.
        val adapter = ItemAdapter(data ?: return dismiss(),selected)
        recyclerView.adapter = adapter

        val closeBtn  = requireView().findViewById<ImageView>(R.id.close_btn)
        closeBtn.setOnClickListener {
            this.dismiss()
        }


    }

    inner class ItemAdapter(val data: List<DialogModel>, val selected: DialogModel?) :
        RecyclerView.Adapter<ViewHolder?>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.value
            // Reset on each bind because rows are recycled; without it, a reused row would keep
            // the check mark from an earlier item.
            holder.check.visibility = View.INVISIBLE

            // Matches by id, not by object equality: with selected.id 3, only the row whose
            // item.id is 3 shows the check.
            if(selected!=null && item.id == selected.id){
                holder.check.visibility = View.VISIBLE
            }

        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_place, parent, false)) {
        internal val button: TextView
        internal val check: ImageView

        init {
            button = itemView.findViewById(R.id.tv_name)
            check = itemView.findViewById(R.id.iv_check)
            button.setOnClickListener {
                // With no listener, a tap does nothing and the sheet stays open.
                if (mListener != null) {
                    if (data != null) {
                        // Reads the fragment's data field rather than the adapter's, which holds
                        // the same list unless setData is called again.
                        val item = data!![adapterPosition]
                        item?.let { mListener!!.onItemClicked(it, type!!) }
                    }
                    // Dismisses after reporting, so each open sheet delivers at most one item.
                    dismiss()
                }
            }
        }
    }

    /**
     * onAttach overwrites this value when the fragment attaches, so only a call made after
     * attaching takes effect.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Must be called before the view is created, or onViewCreated closes the sheet. The values
     * live only in fields, not in the arguments bundle, so a sheet rebuilt by the system closes.
     */
    fun setData(title: String, type: Int, data: List<DialogModel>,selected: DialogModel?) {
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
    }

    companion object {
        const val TAG = "BottomDialog"
        fun newInstance(): BottomDialog {
            val fragment = BottomDialog()
            val args = Bundle()
            // The arguments bundle stays empty, and all content comes from setData.
            fragment.arguments = args
            return fragment
        }
    }


}
