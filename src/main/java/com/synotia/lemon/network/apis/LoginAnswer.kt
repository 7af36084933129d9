package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.CustomerMandant

/**
 * Gson fills these fields reflectively without running this constructor. A missing key therefore
 * leaves even firstName, lastName and forumToken null despite their non-null types.
 */
data class LoginAnswer(@SerializedName("firstname")
                       private val firstName: String,
                       @SerializedName("lastname")
                       private val lastName: String,
                       @SerializedName("min_app_version_android")
                       private val minAppVersionAndroid: Int?,
                       @SerializedName("CustomerMandant")
                       private val customerMandat: CustomerMandant?,
                       @SerializedName("company")
                       private val company: String?,
                       @SerializedName("password_must_change")
                       private val passwordChangeFlag: Int?,
                       @SerializedName("points")
                       private val points: Int?,
                       @SerializedName("forum_token")
                       private val forumToken: String,
                       @SerializedName("CustomerContents")
                       private val customerContents: List<BackendCustomerContent>?,
                       @SerializedName("support_email")
                       private val supportEmail: String?,
                       @SerializedName("avatar_url")
                       private val avatarUrl: String?,
                       @SerializedName("country_code")
                       private val countryCode: String?) {

  /**
   * The properties are private because a public val would already generate getFirstName(), which
   * would clash with this explicit JVM signature. The same holds for every getter below.
   */
  fun getFirstName(): String {
    return firstName
  }

  fun getLastName(): String {
    return lastName
  }

  fun getMinAppVersionAndroid(): Int? {
    return minAppVersionAndroid
  }

  fun getCustomerMandat(): CustomerMandant? {
    return customerMandat
  }

  fun getCompany(): String? {
    return company
  }

  fun getPasswordChangeFlag(): Int? {
    return passwordChangeFlag
  }

  fun getPoints(): Int? {
    return points
  }

  fun getForumToken(): String {
    return forumToken
  }

  fun getCustomerContents(): List<BackendCustomerContent>? {
    return customerContents
  }

  fun getSupportEmail(): String? {
    return supportEmail
  }

  fun getAvatarUrl(): String? {
    return avatarUrl
  }

  fun getCountryCode(): String? {
    return countryCode
  }

}
