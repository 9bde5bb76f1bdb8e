/*
 * A shared, stateless action for slots that need a callback but should do nothing.
 */
package com.example.androidapp

/** An action that does nothing. */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
