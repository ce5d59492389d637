/*
 * The one full-screen place YuyuRoot shows at a time: the shell (Main) or one overlay screen, with
 * the id or list type that screen needs.
 */
package com.ixvovex.app.ui

sealed interface Route {
    data object Main : Route
    data class Detail(val id: String) : Route
    data object Editor : Route
    data object Settings : Route
    data object EditProfile : Route
    data object DressUp : Route
    data object Search : Route
    data class UserProfile(val id: String) : Route
    /** type is "following" or "followers". */
    data class FollowList(val id: String, val type: String) : Route
    /** type is "likes", "collections" or "history". */
    data class MyList(val type: String) : Route
}
