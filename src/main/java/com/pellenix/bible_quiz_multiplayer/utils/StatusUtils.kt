package com.pellenix.bible_quiz_multiplayer.utils

object StatusUtils {
    /**
     * isPlayer1 true means the viewer is P1. P1_* turns read "Your Turn" and P2_* turns read
     * "Opponent Turn", and the reverse holds otherwise. All rounds share one label.
     */
    fun statusLabel(
        isPlayer1: Boolean,
        status:String
    ):String{
        when(status){
            "P1_R1_TURN"->{
                return if(!isPlayer1) "Opponent Turn" else "Your Turn"
            }
            "P1_R2_TURN"->{
                return if(!isPlayer1) "Opponent Turn" else "Your Turn"
            }
            "P1_R3_TURN"->{
                return if(!isPlayer1) "Opponent Turn" else "Your Turn"
            }
            "P2_R1_TURN"->{
                return if(isPlayer1) "Opponent Turn" else "Your Turn"
            }
            "P2_R2_TURN"->{
                return if(isPlayer1) "Opponent Turn" else "Your Turn"
            }
            "P2_R3_TURN"->{
                return if(isPlayer1) "Opponent Turn" else "Your Turn"
            }
        }
        // An unknown status is shown exactly as received.
        return status
    }
}
