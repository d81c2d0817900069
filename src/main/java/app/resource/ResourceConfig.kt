/*
 * Holds one resource record, identified by package name and module. Equality and hashing use only
 * those two values. The download and check fields are mutable extras. resourceDirectory starts as
 * the buildKey result but can be reassigned. The key format, for example "pkg/mod", matches the
 * "resourceDirectory" column that ConfigStore queries.
 */
package app.resource

class ResourceConfig(
    val packageName: String,
    val module: String
) {
    var downloadConfig: String? = null;
    var downloadDir : String? =  null;
    var autoCheckEntity: String? =  null;
    // 记录缓存之后的标识符
    var resourceDirectory : String = ResourceConfig.buildKey(packageName, module);

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceConfig) return false
        if (packageName != other.packageName) return false
        if (module != other.module) return false
        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + module.hashCode()
        return result
    }

    override fun toString(): String {
        return "[resource_directory:$resourceDirectory, package:$packageName, resourceid:$module, downloadDir:$downloadDir"
    }

    companion object {
        fun buildKey(packageName: String, resourceId: String): String {
            return "$packageName/$resourceId"
        }
    }
}
