/*
 * Shared helpers for the card creators. createCardDto builds a CardDto subclass by reflection from
 * a config item's title, colour, image style and drawable name, and resolveStringRes turns a
 * string resource name into text. findValidIntent copies a CropLauncher's intent and passes it
 * with each config intent entity to resolveIntent. The first non-null result is used.
 */
package app.card

import android.content.Context
import android.content.Intent
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.bean.CardDto
import com.oplus.lordenor.personal.bean.UxConfigEntity
import com.oplus.lordenor.personal.bean.UxIntentEntity
import crop.CropLauncher

/**
 * card creator
 */
abstract class BaseCardCreator(val context: Context, val item: UxConfigEntity.Item) : PatchInstaller {

    /**
     * The class passed in must declare a (String, String, Int) constructor, or newInstance throws.
     * An explicit title wins over the item's title resource name.
     */
    fun <T : CardDto> createCardDto(context: Context, title: String?, item: UxConfigEntity.Item, obj: Class<T>): CardDto {
        val drawable = item.drawable
        var ico = -1
        if (!drawable.isNullOrEmpty()) {
            // getIdentifier returns 0 for an unknown name, which the check below treats as no
            // icon, the same as a missing drawable name.
            ico = context.resources.getIdentifier(drawable, "drawable", context.packageName)
        }
        val realTitle = title ?: resolveStringRes(context, item.title)
        val dto = obj.getDeclaredConstructor(String::class.java, String::class.java, Int::class.java)
            .newInstance(realTitle, item.titleColor, item.imageStyle)
        dto.icon = if (ico <= 0) null else context.getDrawable(ico)
        return dto
    }

    /**
     * A null key, an empty key or an unknown name all give an empty string, never null.
     */
    fun resolveStringRes(context: Context, key: String?): String {
        if (key.isNullOrEmpty()) {
            return ""
        }
        var id = context.resources.getIdentifier(key, "string", context.packageName)
        if (id > 0) {
            return context.getString(id)
        }
        return ""
    }

    /**
     * Results: an entity with no copied intent gives a fresh intent filled from the entity. An
     * entity with a copy whose toString matches intentArg has the entity applied onto that copy. A
     * match with no entity gives null. Only the first two are checked for resolvability.
     */
    fun resolveIntent(uxIntentEntity: UxIntentEntity?, intent: Intent?, intentArg: Intent): Intent? {
        if (uxIntentEntity == null && intent == null) { 
            return null
        }

        val targetIntent: Intent? = when { 
            uxIntentEntity != null && intent == null -> uxIntentEntity.toIntent(Intent())
            uxIntentEntity != null && intent.toString() == intentArg.toString() -> uxIntentEntity.toIntent(intent!!)
            intent.toString() == intentArg.toString() -> null
            // an intent that differs from the controller's own one is returned without a resolve check
            else -> return intent
        }
        if (targetIntent != null && IntentUtils.canResolveIntent(PersonalApplication.getAppContext(), targetIntent)) {
            return targetIntent
        }

        return null
    }

    /**
     * A null or empty list still tries the bare copy. Otherwise the first entity that yields an
     * intent wins, and null means none did.
     */
    fun findValidIntent(uxIntentEntityList: List<UxIntentEntity>?, launcher: CropLauncher): Intent? {
        val intentArg = launcher.intent
        var intent = launcher.copyIntent()
        // Merges the launcher intent's extras into the copy; this is skipped when copyIntent
        // returns null.
        intent?.putExtras(intentArg)
        if (uxIntentEntityList.isNullOrEmpty()) {
            return resolveIntent(null, intent, intentArg)
        }

        for(entity in uxIntentEntityList) {
            val targetIntent = resolveIntent(entity, intent, intentArg)
            if (targetIntent != null) {
                return targetIntent
            }
        }

        return null
    }
}
