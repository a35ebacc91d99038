/*
 * An id and a value; the rows of BottomDialog are built from these.
 */
package id.lanratec.android.models

data class DialogModel(val id: String?, val value: String?)
