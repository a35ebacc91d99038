/*
 * Shows a full-height bottom sheet with a list of add-ons and hands the tapped one to a listener.
 * The caller fills in the title, list and current pick through setData before the view is created.
 * onViewCreated then builds an ItemAdapter over that list, and each row's ViewHolder reads the
 * fragment's own data field by adapter position when it is tapped. The listener comes from the
 * parent fragment or the host activity in onAttach and is cleared in onDetach, so a tap reaches
 * the host only while the sheet is attached.
 */
package id.lanratec.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.lanratec.android.R
import id.lanratec.android.models.addOn.AddOn
import id.lanratec.android.utils.AppConstant
import java.text.DecimalFormat

/**
 * Bottom sheet that lists add-ons. Its state comes only from setData; newInstance stores an empty
 * bundle, so setData must be called before the view is created. A sheet that the system rebuilds
 * (rotation, process restore) has lost that state and closes.
 */
class AddOnDialog : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach. While it is null, row taps do nothing and the sheet
     * stays open.
     */
    private var mListener: Listener? = null
    private var title: String? = ""
    private var data: List<AddOn>? = null
    private var position: Int? = -1
    private var selected: AddOn? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_places_dialog_product, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment, or else the host activity, must implement Listener, or this cast
        // throws ClassCastException during attach.
        mListener = if (parentFragment != null)
            parentFragment as Listener?
        else
            context as Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Open the bottom sheet fully expanded at full height
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?
            val layoutParams = bottomSheet!!.layoutParams
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onDetach() {
        mListener = null

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) {
            return
        }
        this.requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
                LinearLayoutManager(requireContext())
        requireView().findViewById<TextView>(R.id.tv_title)!!.text = title
        // Closes if setData was not called first.
        requireView().findViewById<RecyclerView>(R.id.list).adapter =
            ItemAdapter(data ?: return dismiss(), selected)

        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * A listener given here before the sheet is attached is replaced in onAttach. One given after
     * attach takes precedence until detach.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Only stores the values. They are read once in onViewCreated, so a call after the view exists
     * does not refresh the list.
     */
    fun setData(title: String, position: Int, data: List<AddOn>, selected: AddOn?) {
        this.title = title
        this.position = position
        this.data = data
        this.selected = selected
    }

    interface Listener {
        fun onAddOnSaved(addOn: AddOn, posisi: TextView)
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_addon, parent, false)) {
        internal val button: TextView = itemView.findViewById(R.id.tv_name)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val posisi: TextView = itemView.findViewById(R.id.tv_posisi)


        init {

            // Reads the fragment's data field rather than the adapter's copy; both hold the same
            // list once setData has run. The listener receives the row's tv_posisi view along with
            // the add-on, and dismiss runs only inside the listener check.
            wrapper?.setOnClickListener {
                mListener?.let {
                    data?.get(adapterPosition)
                        ?.let { addOn ->
                            it.onAddOnSaved(addOn, posisi)
                        }
                    dismiss()
                }
            }
        }
    }

    inner class ItemAdapter(val data: List<AddOn>, val selected: AddOn?) :
        RecyclerView.Adapter<ViewHolder>() {
        @SuppressLint("SetTextI18n")

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val decimalData: String = AppConstant.DECIMAL.decimalData
            val item = data[position]

            holder.button.text = item.name
            holder.posisi.text = item.name_addon

            // With "No Decimal", nominal is parsed as a number and grouped. For example, "1500000"
            // gives 1500000.0, then "1,500,000" in a locale that groups with commas, then
            // "1.500.000" after the replace, prefixed with the currency text. A fractional value
            // is rounded to a whole number, and text that is not a number shows as 0.
            if (decimalData == "No Decimal") {
                val currencyData: String = AppConstant.CURRENCY.currencyData
                val price = try {
                    item.nominal!!.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }

                val formattedPrice = DecimalFormat("#,###,###").format(price)
                val formattedPriceWithDots = formattedPrice.replace(",", ".")
                holder.price.text = currencyData + formattedPriceWithDots
            } else {

                // Any other decimal setting shows nominal exactly as stored after the currency
                // text, with no grouping.
                holder.price.text =
                    AppConstant.CURRENCY.currencyData + item.nominal

            }


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    companion object {
        const val TAG = "AddOnDialog"

        /**
         * The arguments bundle stays empty; all content arrives through setData.
         */
        fun newInstance(): AddOnDialog {
            val fragment = AddOnDialog()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }
}
