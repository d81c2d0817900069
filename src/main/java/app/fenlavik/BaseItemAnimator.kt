package app.fenlavik

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * An item animator whose add animation is the subclass's animateAddImpl; the other animations are
 * the default ones. Holders added wait until runPendingAnimations, then stay in getAddAnimations
 * until the subclass removes them and calls dispatchFinishedWhenDone.
 */
abstract class BaseItemAnimator : DefaultItemAnimator() {
    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val addAnimations = ArrayList<RecyclerView.ViewHolder>()

    abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    fun getAddAnimations(): MutableList<RecyclerView.ViewHolder> = addAnimations

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        holder.itemView.alpha = 0f
        pendingAdds.add(holder)
        return true
    }

    override fun runPendingAnimations() {
        super.runPendingAnimations()
        val adds = ArrayList(pendingAdds)
        pendingAdds.clear()
        addAnimations.addAll(adds)
        adds.forEach { animateAddImpl(it) }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        if (pendingAdds.remove(item)) {
            item.itemView.alpha = 1f
            dispatchAddFinished(item)
        }
        super.endAnimation(item)
    }

    override fun endAnimations() {
        ArrayList(pendingAdds).forEach { endAnimation(it) }
        super.endAnimations()
    }

    override fun isRunning(): Boolean = pendingAdds.isNotEmpty() || addAnimations.isNotEmpty() || super.isRunning()

    /** Tells the RecyclerView that all animations are over, once none is left. */
    fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }
}
