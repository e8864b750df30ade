/*
 * Holds one image entry that Gson maps from remote JSON, with each annotated field bound to the
 * JSON key in its SerializedName. isLocal carries no annotation and is the only mutable field.
 * equals and hashCode both cover all eight fields, isLocal included, so two entries parsed from
 * identical JSON stop being equal once only one is marked local.
 */
package app.data.remote

import com.google.gson.annotations.SerializedName

class RemoteImage {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("categories")
    val categories: List<String>? = null

    @SerializedName("date")
    val date: String? = null

    var isLocal = false

    @SerializedName("isHard")
    val hard: Boolean = false

    @SerializedName("version")
    val version: Int = 0

    @SerializedName("isSpecial")
    val isSpecial: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteImage) return false

        if (type != other.type) return false
        if (name != other.name) return false
        if (categories != other.categories) return false
        if (date != other.date) return false
        if (isLocal != other.isLocal) return false
        if (hard != other.hard) return false
        if (version != other.version) return false
        if (isSpecial != other.isSpecial) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0 and booleans add 1 or 0, and each step multiplies the running result
        // by 31; a type of "a" with nothing else set gives 97 times 31 to the seventh power.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (if (isLocal) 1 else 0)
        result = 31 * result + (if (hard) 1 else 0)
        result = 31 * result + version
        result = 31 * result + (if (isSpecial) 1 else 0)
        return result
    }

    /**
     * Labels name as id, categories as tags and date as dailyDate.
     */
    override fun toString(): String {
        return "RemoteImage(type=$type, id=$name, tags=$categories, " +
                "dailyDate=$date, isLocal=$isLocal, isHard=$hard, " +
                "version=$version, isSpecial=$isSpecial)"
    }
}
