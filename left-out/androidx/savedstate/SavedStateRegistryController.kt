package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * A controller associated with an owner for reading and recording state. It has to be attached
 * while the owner's Lifecycle is still [androidx.lifecycle.Lifecycle.State.INITIALIZED], and
 * state can only be restored before the owner reaches
 * [androidx.lifecycle.Lifecycle.State.STARTED].
 */
class SavedStateRegistryController private constructor(
    private val owner: SavedStateRegistryOwner
) {
    private val registry: SavedStateRegistry = SavedStateRegistry()
    /**
     * Set by performAttach; performRestore reads it to skip attaching a second time, which would
     * fail the INITIALIZED check once the lifecycle has moved on.
     */
    private var restored = false

    /**
     * @return the [SavedStateRegistry] attached to the [Lifecycle]
     */
    fun getSavedStateRegistry() = registry

    /**
     * Restores the registry from [savedState], attaching the controller first if that has not
     * happened yet.
     *
     * @param savedState The bundle to restore the registry from.
     *
     * @throws IllegalStateException if the owner is already at least started.
     */
    fun performRestore(savedState: Bundle?) {
        // Attaching runs first, so a call made outside INITIALIZED with no earlier attach throws
        // from performAttach's check rather than from the STARTED check below.
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Only STARTED and RESUMED are rejected here.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.currentState}"
            )
        }
        registry.f(savedState)
    }

    /**
     * Adds a [Recreator] to the owner's lifecycle and attaches the registry to that lifecycle.
     * Only allowed while the lifecycle is still [Lifecycle.State.INITIALIZED].
     */
    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.a(Recreator(owner))
        registry.e(lifecycle)
        restored = true
    }

    /**
     * Writes the state of the registry into [outBundle].
     *
     * @param outBundle The bundle into which to write the data.
     */
    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }

    companion object {

        /**
         * Instantiates a new controller bound to the given [owner].
         *
         * @param owner The [SavedStateRegistryOwner] whose state will be recorded
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRegistryController {
            return SavedStateRegistryController(owner)
        }
    }
}
