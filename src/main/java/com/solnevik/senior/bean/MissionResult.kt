package com.solnevik.senior.bean

/**
 * The coin missions (Coin_Activity/GetMissions): entry type 1 is the sign-in state, types 2 to 4
 * hold task lists.
 */
class MissionResult(var data: List<DataBean> = ArrayList()) {

    class DataBean(
        var type: Int = 0,
        /** Sign-in: 1 signed today. */
        var status: Int = 0,
        /** Sign-in: days signed in a row. */
        var continued: Int = 0,
        /** Sign-in: the coins of each day of the cycle. */
        var coin_signin_contents: List<Int> = ArrayList(),
        var missions: List<MissionsBean> = ArrayList()
    ) {
        class MissionsBean(
            var code: String = "",
            var title: String = "",
            var coin: Int = 0,
            /** 1 done. */
            var status: Int = 0
        ) {
            /** A task fulfilled on a Tuia ad page. */
            fun isTuiaTask(): Boolean = code == TUIA_CODE

            companion object {
                const val TUIA_CODE = "tuia"
            }
        }
    }
}
