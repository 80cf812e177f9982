/*
 * Turns one reply received for a named channel into a call on BasicMessageReplies, which is always
 * handed the stored ReplyCallback. onMessage is the entry point from MessageHandler and switches
 * on variant. Every branch, including the fallback, makes the same three-way choice that
 * handleReply makes. A list with more than one entry becomes a failed Result wrapping a
 * FlutterError built from its first entries, any shorter list ends in replyValue with Unit, and
 * any non-list ends in a failed Result with code channel-error that names channelName. The handler
 * keeps only its three constructor values, so each message is handled on its own with no state
 * carried between calls.
 */
package app.channel

import callbacks.ReplyCallback
import messages.MessageHandler
import replies.BasicMessageReplies

/**
 * Holds the three values set at construction and nothing more. callback is passed to every reply
 * call, channelName is read only to build the connection error text, and variant is read only by
 * the when in onMessage. All variant branches run the same steps, so two handlers that differ only
 * in variant answer the same message the same way.
 */
class ReplyHandler(val callback: ReplyCallback, val channelName: String, val variant: Int) : MessageHandler {
    /**
     * Private helper reached only from the variant 0 branch of onMessage; the other branches
     * repeat its body inline instead of calling it. It returns nothing, and its outcome is
     * whatever it hands to BasicMessageReplies together with callback.
     */
    private fun handleReply(message: Any?) {
        // The check covers only the outer type, so a list with any element types passes. A null
        // message or any non-list value, such as a Map or a String, goes to the else branch.
        if (message is List<*>) {
            // The smart cast lets the indexed reads below yield Any?, which the casts then narrow
            // one entry at a time.
            val list: List<Any?> = message
            // A reply with more than one element carries an error: code, message and details.
            if (list.size > 1) {
                // The first entry becomes the error code and must be a non-null String. Any other
                // value makes this cast throw out of the method, and then neither reply call is
                // reached for this message.
                val code: String = list[0] as String
                val errorMessage: String = list[1] as String
                // Only this third entry may be null, because it is cast to String?. For example,
                // ["E42", "disk full", null] builds FlutterError("E42", "disk full", null), while
                // ["E42", "disk full", "quota"] carries quota as the details.
                val errorDetails: String? = list[2] as String?
                BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
            } else {
                // Reached for an empty list or a one-entry list. The single entry is never read,
                // so [null] and ["anything"] both end here with Unit.
                BasicMessageReplies.replyValue(Unit, callback)
            }
        } else {
            // Built by plain concatenation and independent of the message that arrived. With
            // channelName sample.channel, the text reads Unable to establish connection on
            // channel: 'sample.channel'.
            val error = "Unable to establish connection on channel: '" + channelName + "'."
            // The failure code is the fixed text channel-error for every non-list message, unlike
            // list failures, whose code comes from the first entry.
            BasicMessageReplies.reply(Result.failure(FlutterError("channel-error", error, "")), callback)
        }
    }

    /**
     * Entry point from MessageHandler. Each incoming message leads to exactly one call to
     * BasicMessageReplies.reply or replyValue with callback, unless a cast throws first. The
     * method returns Unit, so the outcome travels only through those calls.
     */
    override fun onMessage(message: Any?) {
        // Values 0 to 27 have their own branches, and every other Int, negative ones included,
        // takes else. Checked one by one, each branch does what handleReply does, so variant picks
        // which copy runs but never changes the outcome.
        when (this.variant) {
            0 -> {
                // This is the only branch that goes through handleReply, so an edit made there
                // reaches variant 0 alone. The inline copies in the other branches must be changed
                // to match, or the variants will start to answer differently.
                handleReply(message)
            }
            // Inline copy of handleReply. With variant 1 and message ["E1", "bad input", "field
            // x"], the size test passes and reply gets a failed Result with code E1, message bad
            // input and details field x.
            1 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        // A message of emptyList() has size 0, fails the size test and ends here
                        // in replyValue with Unit.
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    // A non-list reply, even the String "ok", is reported as a connection failure;
                    // only the list shape is read as an answer.
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 2 follows the same rules. A null message is not a List, so it goes to the
            // else branch and is reported as channel-error with the channel text.
            2 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        // Because of the nullable cast, a null third entry is passed on as null
                        // details instead of throwing.
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 3: a one-entry list such as [42] ends as Unit, because the size test needs
            // at least two entries before any entry is read.
            3 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        // Entries are read by fixed position: index 0 is the code, index 1 the
                        // message and index 2 the details, so the order of the incoming list
                        // decides which text lands where.
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 4 behaves like variant 0. ["denied", "no access", null] produces a failure
            // with code denied, message no access and null details.
            4 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    // channelName is the only input to this text, so two non-list messages on the
                    // same handler produce identical error messages.
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 5: a list whose first entry is not a String, such as [1, "x", "y"], makes
            // the code cast throw, so no reply call is made for that message.
            5 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 6 mirrors the others. Any list longer than one entry is read as an error, so
            // on success the only value handed on is Unit.
            6 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 7: entries after the third are never read. ["E7", "late", "again", "extra"]
            // gives the same failure it would give without "extra".
            7 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 8: an Array or a Set is not a List, so arrayOf("E", "m", "d") takes the else
            // path and yields channel-error, not the FlutterError its entries would suggest.
            8 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 9: the second entry must also be a non-null String. ["E9", null, null]
            // throws at the message cast before any reply is made.
            9 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 10: the outcome depends only on message and channelName; callback is passed
            // along unchanged in every path.
            10 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 11 keeps the same order of steps: type check first, then size, then casts. A
            // non-list never reaches the casts.
            11 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 12: ["only"] has size 1, so its entry is ignored and the branch ends in
            // replyValue with Unit.
            12 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 13: listOf<Any?>() fails the size test and ends in replyValue with Unit, the
            // same as in variant 0.
            13 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 14: an Int message such as 14 is not a List and is reported as
            // channel-error.
            14 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 15 applies the same steps; a change to the reply format has to be made here
            // as well.
            15 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            16 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 17: ["E", "m", ""] is a failure whose details are an empty String, which is
            // not the same as null details.
            17 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            18 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 19: the error code is copied from the list as is, with no check against any
            // known set of codes.
            19 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            20 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 21 handles a Map message like any other non-list: channel-error with the
            // channel text.
            21 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            22 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 23 follows the same path, including the throw when the code or message entry
            // is not a String.
            23 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            24 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 25: at most one reply call per message, so a caller waiting on callback is
            // answered at most once here.
            25 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            26 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            // Variant 27 is the last explicit value; 28 and above fall through to else.
            27 -> {
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
            else -> {
                // Fallback for any variant outside 0 to 27, such as 28 or -1. It applies the same
                // rules, so an out-of-range variant is still answered.
                if (message is List<*>) {
                    val list: List<Any?> = message
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val errorMessage: String = list[1] as String
                        val errorDetails: String? = list[2] as String?
                        BasicMessageReplies.reply(Result.failure(FlutterError(code, errorMessage, errorDetails)), callback)
                    } else {
                        BasicMessageReplies.replyValue(Unit, callback)
                    }
                } else {
                    // The text matches every other branch, so the error a caller sees does not
                    // reveal which variant handled the message.
                    val error = "Unable to establish connection on channel: '" + channelName + "'."
                    BasicMessageReplies.reply(
                        Result.failure(FlutterError("channel-error", error, "")),
                        callback
                    )
                }
            }
        }
    }
}
