/*
 * Holds one analytics event with the same values that sendAnalyticsEvent sends as form fields,
 * except the URL, the headers and sdk. Every property is mutable, and the data class derives
 * equality, hashing and copy from all 22 of them.
 */
package com.appnext.nexdk.analytics.cache.models

data class AnalyticsEventPayload(
    var pid: String,
    var events: String,
    var did: String,
    var time: String,
    var answer: String,
    var action: String,
    var tid: String,
    var operator_: String,
    var osid: String,
    var brand: String,
    var model: String,
    var v_code: String,
    var is_test: Boolean,
    var session_id: String,
    var failure_reason: String,
    var event_counter: Int,
    var vid: String,
    var zid: String,
    var layoutId: String,
    var auid: String,
    var tidModule: String,
    var placementId: String
) {

    override fun toString(): String {
        // Puts each value on its own line, and trimMargin strips everything up to each leading
        // pipe and drops the blank last line. operator_, osid, brand, model, session_id and
        // placementId do not appear in this text.
        return """event = $events
            | pid = $pid
            | did = $did
            | time = $time
            | answer = $answer
            | action = $action
            | tid = $tid
            | v_code = $v_code
            | isTest = $is_test
            | failure_reason = $failure_reason
            | event_counter = $event_counter
            | vid = $vid
            | zid = $zid
            | layoutId = $layoutId
            | auid = $auid
            | tidModule = $tidModule
        """.trimMargin()
    }
}
