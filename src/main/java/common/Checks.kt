package common

object Checks {
    fun <T> requirePresent(value: T?): T = value ?: throw NullPointerException("null reference")

    fun requireText(text: String?): String {
        if (text.isNullOrEmpty()) {
            throw IllegalArgumentException("Given String is empty or null")
        }
        return text
    }
}
