/*
 * Subclassing TypeToken fixes GenericResponse.Data<UserInfo> so Gson can read the full generic
 * type.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.GenericResponse

class UserInfoTypeToken : TypeToken<GenericResponse.Data<UserInfo>>() {}
