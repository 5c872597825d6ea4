/*
 * Describes each "about me" profile attribute: its icon, title, string-array resource of options
 * and whether several options may be chosen. Profile fields hold integer codes, or strings for
 * languages, which getKeysFromProfile and setToProfile convert to and from lists of string keys,
 * with "0" meaning an unset single value. getSelectionMap splits the "key|label" entries into a
 * cached key-to-label map that getValuesFromProfile uses to turn keys into displayable labels.
 */
package com.alvira.datingapp.model.enums

import android.content.Context
import com.appogee.mdates.R
import com.alvira.datingapp.model.ProfileDetails
import java.util.TreeMap

enum class AboutMeType(
    val iconResId: Int,
    val titleResId: Int,
    val selectionResId: Int,
    val multiselect: Boolean
) {
    GENDER(R.drawable.male_female, R.string.profile_aboutme_header_gender, R.array.profile_aboutme_genders, false),
    INTERESTS(R.mipmap.interests, R.string.profile_aboutme_header_interests, R.array.profile_aboutme_interests, true),
    RELATIONSHIP(
        R.mipmap.relationship,
        R.string.profile_aboutme_header_relationship,
        R.array.profile_aboutme_relationships,
        false
    ),
    /**
     * selectionResId is 0 here because getSelectionArray generates height options itself instead
     * of loading a resource.
     */
    HEIGHT(R.mipmap.height, R.string.profile_aboutme_header_height, 0, false),
    FIGURE(R.mipmap.figure, R.string.profile_aboutme_header_figure, R.array.profile_aboutme_figures, false),
    CHILDREN(R.mipmap.children, R.string.profile_aboutme_header_children, R.array.profile_aboutme_childrens, false),
    SMOKING(R.mipmap.smoker, R.string.profile_aboutme_header_smoking, R.array.profile_aboutme_smokings, false),
    ALCOHOL(R.mipmap.alcohol, R.string.profile_aboutme_header_alcohol, R.array.profile_aboutme_alcohols, false),
    QUALIFICATION(
        R.mipmap.qualification,
        R.string.profile_aboutme_header_qualification,
        R.array.profile_aboutme_qualifications,
        false
    ),
    OCCUPATION(
        R.mipmap.occupation,
        R.string.profile_aboutme_header_occupation,
        R.array.profile_aboutme_occupations,
        false
    ),
    LANGUAGES(R.mipmap.language, R.string.profile_aboutme_header_language, R.array.profile_aboutme_languages, true);

    fun getKeysFromProfile(profile: ProfileDetails): ArrayList<String> {
        val list: ArrayList<String> = when (this) {
            GENDER -> arrayListOf(profile.gender.toString())
            INTERESTS -> ArrayList(profile.interests.map(Int::toString))
            RELATIONSHIP -> arrayListOf(profile.relationship.toString())
            HEIGHT -> arrayListOf(profile.height.toString())
            FIGURE -> arrayListOf(profile.figure.toString())
            CHILDREN -> arrayListOf(profile.childs.toString())
            SMOKING -> arrayListOf(profile.smoker.toString())
            ALCOHOL -> arrayListOf(profile.alcoholic.toString())
            QUALIFICATION -> arrayListOf(profile.qualification.toString())
            OCCUPATION -> arrayListOf(profile.occupation.toString())
            LANGUAGES -> ArrayList(profile.languages)
        }
        // "0" stands for "not set"
        if (list.indexOf("0") >= 0) list.remove("0")
        return list
    }

    // Entries have the form "key|label"
    fun getSelectionArray(context: Context): Array<String> {
        if (this == HEIGHT) {
            // Heights 100 to 220 cm give 121 entries; 175 becomes "175|1.75 m", with the decimal
            // separator taken from the default locale.
            val result = Array(121) { "" }
            for (i in 100..220) result[i - 100] = i.toString() + "|" + String.format(
                "%.2f",
                i.toFloat() / 100.0
            ) + " m"
            return result
        } else return context.resources.getStringArray(selectionResId)
    }

    fun getTitle(context: Context): String = context.getString(titleResId)

    fun getValuesFromProfile(context: Context, profile: ProfileDetails): ArrayList<String> {
        val valueList = ArrayList<String>()
        val keyList = getKeysFromProfile(profile)
        val selectionMap = getSelectionMap(context, this)
        for (key in keyList)
            // Keys with no matching option are skipped, so the result can be shorter than the key
            // list.
            if (key != null && selectionMap.containsKey(key))
                valueList.add(selectionMap[key]!!)

        return valueList
    }

    fun setToProfile(profile: ProfileDetails, keys: ArrayList<String>) {
        // An empty selection on a single-value type is stored as the unset code 0, which is added
        // to the caller's list; INTERESTS and LANGUAGES accept an empty list as is.
        if (keys.isEmpty() && this != INTERESTS && this != LANGUAGES) keys.add("0")
        when (this) {
            // Single-value types read only the first key; a non-numeric key makes toInt throw
            // NumberFormatException.
            GENDER -> profile.gender = keys[0].toInt()
            INTERESTS -> profile.interests = ArrayList(keys.map(String::toInt))
            RELATIONSHIP -> profile.relationship = keys[0].toInt()
            HEIGHT -> profile.height = keys[0].toInt()
            FIGURE -> profile.figure = keys[0].toInt()
            CHILDREN -> profile.childs = keys[0].toInt()
            SMOKING -> profile.smoker = keys[0].toInt()
            ALCOHOL -> profile.alcoholic = keys[0].toInt()
            QUALIFICATION -> profile.qualification = keys[0].toInt()
            OCCUPATION -> profile.occupation = keys[0].toInt()
            LANGUAGES -> profile.languages = keys
        }
    }

    companion object {
        /**
         * Shared by all types for the life of the process and filled lazily by getSelectionMap.
         */
        private val map = HashMap<AboutMeType, TreeMap<String, String>>()

        // Builds (once per type) a key -> label map from the "key|label" selection entries
        fun getSelectionMap(context: Context, aboutMeType: AboutMeType): TreeMap<String, String> {
            val isKeySet = map.containsKey(aboutMeType)
            // Built only on the first call per type, so labels keep the language of the context
            // used then; later contexts are ignored.
            if (!isKeySet) map[aboutMeType] = TreeMap<String, String>().apply {
                aboutMeType.getSelectionArray(context).forEach {
                    val index = it.indexOf("|")
                    // Entries without "|" are dropped; TreeMap orders keys as strings, so "10"
                    // sorts before "2".
                    if (index > -1) put(it.substring(0, index), it.substring(index + 1))
                }
            }
            return map[aboutMeType]!!
        }
    }
}
