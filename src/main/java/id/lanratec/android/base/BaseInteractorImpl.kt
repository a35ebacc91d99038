/*
 * Marker type for interactors; it declares no members of its own.
 */
package id.lanratec.android.base

interface BaseInteractorImpl
