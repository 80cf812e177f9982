/*
 * Checks how ReplyHandler parses raw replies for each tag variant. It covers what a short list, a
 * three-element list, a null or non-list message and a non-String code each deliver to the
 * callback.
 */
package app.channel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ReplyHandlerTest {
    // 0 goes through handleReply, 1 is an inline branch, 99 the else branch.
    private val variants = listOf(0, 1, 99)

    /**
     * Collects every Result the handler delivers, so a test can check both the content and that
     * exactly one arrived.
     */
    private fun results(variant: Int, message: Any?): List<Result<Any?>> {
        val results = ArrayList<Result<Any?>>()
        ReplyHandler({ results.add(it) }, "auth", variant).onMessage(message)
        return results
    }

    private fun error(variant: Int, message: Any?): FlutterError {
        val results = results(variant, message)
        assertEquals(1, results.size)
        return results[0].exceptionOrNull() as FlutterError
    }

    @Test
    fun shortListIsOneSuccessCarryingUnit() {
        for (variant in variants) {
            // Lists of size zero or one both count as success, and their contents are ignored.
            assertEquals(listOf(Result.success<Any?>(Unit)), results(variant, listOf<Any?>()))
            assertEquals(listOf(Result.success<Any?>(Unit)), results(variant, listOf("anything")))
        }
    }

    @Test
    fun longerListIsOneErrorHoldingCodeMessageAndDetails() {
        for (variant in variants) {
            val error = error(variant, listOf("bad-code", "It failed", "some details"))
            assertEquals(listOf("bad-code", "It failed", "some details"), listOf(error.code, error.message, error.details))
            // A null details entry is kept as null, not replaced.
            assertEquals(null, error(variant, listOf("c", "m", null)).details)
        }
    }

    @Test
    fun nullOrNonListIsChannelError() {
        for (variant in variants) {
            for (message in listOf(null, "text")) {
                val error = error(variant, message)
                assertEquals("channel-error", error.code)
                assertEquals("Unable to establish connection on channel: 'auth'.", error.message)
                // The channel name given to the handler is quoted into the message.
                assertEquals("", error.details)
            }
        }
    }

    @Test
    fun nonStringCodeThrowsAndDeliversNothing() {
        for (variant in variants) {
            val results = ArrayList<Result<Any?>>()
            try {
                // An Int code fails the String cast, and the exception escapes onMessage before
                // any result is delivered.
                ReplyHandler({ results.add(it) }, "auth", variant).onMessage(listOf(1, "m", "d"))
                fail("cast should throw")
            } catch (e: ClassCastException) {
                assertTrue(results.isEmpty())
            }
        }
    }
}
