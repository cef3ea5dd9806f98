/*
 * Carries an action code, where INCIDENT_NONE is 0, plus an optional untyped payload that defaults
 * to null.
 */
package com.ixrovio.streaming.event

class ScreenIncidentEvent {

    companion object{
        const val INCIDENT_NONE=0
    }

    val action:Int
    val data:Any?

    constructor(action: Int){
        this.action =action
        data=null

    }

    constructor(action: Int,data:Any?){
        this.action =action
        this.data=data
    }
}
