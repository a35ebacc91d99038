/*
 * An add-on's three nullable text fields, including the nominal that AddOnDialog prices.
 */
package id.lanratec.android.models.addOn

data class AddOn(val name: String?, val name_addon: String?, val nominal: String?)
