/*
 * A store's id and name, both nullable since the JSON may omit them.
 */
package id.lanratec.android.models.store

data class Store(val id_store: String?, val name_store: String?)
