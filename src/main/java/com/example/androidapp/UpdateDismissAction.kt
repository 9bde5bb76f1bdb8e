/*
 * Runs the given later callback whenever the sheet is dismissed.
 */
package com.example.androidapp

/** Sheet dismiss action: treats any dismissal as "Later". */
internal class UpdateDismissAction(private val later: () -> Unit) : () -> Unit {
    override fun invoke() = later()
}
