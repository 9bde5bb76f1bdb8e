/*
 * Runs the given later callback when Later is tapped.
 */
package com.example.androidapp

/** Sheet "Later" action: runs the shared skip-the-version callback. */
internal class UpdateLaterAction(private val later: () -> Unit) : () -> Unit {
    override fun invoke() = later()
}
