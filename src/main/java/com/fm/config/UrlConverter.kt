/*
 * Strips a known base address from a full URL so the remainder can serve as a relative Retrofit
 * path, and returns the input unchanged when no base prefix matches.
 */
package com.fm.config

object UrlConverter {

    val GAME_HTTP_URL: String = "http://service.example/"
    val GAME_HTTPS_URL: String = "https://service.example/"
    val GAMESCLIENT_HTTP_URL: String = "http://service.example/"
    val GAMESCLIENT_HTTPS_URL: String = "https://service.example/"

    @JvmStatic
    fun convertToRetrofitUrl(url: String): String {
        return when {
            url.startsWith(GAME_HTTP_URL) -> url.replace(GAME_HTTP_URL, "")
            url.startsWith(GAME_HTTPS_URL) -> url.replace(GAME_HTTPS_URL, "")
            url.startsWith(GAMESCLIENT_HTTP_URL) -> url.replace(GAMESCLIENT_HTTP_URL, "")
            url.startsWith(GAMESCLIENT_HTTPS_URL) -> url.replace(GAMESCLIENT_HTTPS_URL, "")
            else -> url
        }
    }
}
