/*
 * Turns an API answer with a non-OK code into an exception, so Rx streams fail carrying that code.
 */
package id.lanratec.android.rest.entity

/** An answer of the API whose code is not CODE_OK: the code and message it sent. */
class RestException(val code: Int, message: String?) : Exception(message) {

    companion object {
        const val CODE_OK = 200
        const val CODE_USER_NOT_FOUND = 404
        const val CODE_UPDATE_APP = 426
        const val CODE_MAINTENANCE = 503
    }
}
