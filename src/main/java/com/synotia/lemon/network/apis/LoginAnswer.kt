/*
 * Holds the Data part of the checkForLogin answer. Gson maps it through the @SerializedName keys,
 * which are lowercase, snake_case or capitalized on the wire.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.CustomerMandant

/**
 * Only firstName, lastName and forumToken are declared non-null. Every other field may be null, so
 * a missing min_app_version_android, for example, leaves minAppVersionAndroid null.
 */
data class LoginAnswer(@SerializedName("firstname")
                       val firstName: String,
                       @SerializedName("lastname")
                       val lastName: String,
                       @SerializedName("min_app_version_android")
                       val minAppVersionAndroid: Int?,
                       @SerializedName("CustomerMandant")
                       val customerMandat: CustomerMandant?,
                       @SerializedName("company")
                       val company: String?,
                       @SerializedName("password_must_change")
                       val passwordChangeFlag: Int?,
                       @SerializedName("points")
                       val points: Int?,
                       @SerializedName("forum_token")
                       val forumToken: String,
                       @SerializedName("CustomerContents")
                       val customerContents: List<BackendCustomerContent>?,
                       @SerializedName("support_email")
                       val supportEmail: String?,
                       @SerializedName("avatar_url")
                       val avatarUrl: String?,
                       @SerializedName("country_code")
                       val countryCode: String?)
