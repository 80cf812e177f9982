package text

object StringTransforms {
    /**
     * The part of text after its last ".", or fallback when text has none: "com.example.MainActivity"
     * gives "MainActivity".
     */
    fun extractName(text: String, fallback: String): String = text.substringAfterLast('.', fallback)
}
