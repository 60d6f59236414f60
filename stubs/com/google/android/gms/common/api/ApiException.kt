// Stand-in for Google Play services ApiException (com.google.android.gms.common.api): a failure
// carrying a status code (e.g. 12501 = sign-in cancelled).
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception(statusCode.toString())
