/*
 * Marker type for interactor result receivers; it declares no members.
 */
package id.lanratec.android.base

interface BaseInteractorOutputImpl
