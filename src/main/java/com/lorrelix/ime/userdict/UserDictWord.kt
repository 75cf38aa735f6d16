package com.lorrelix.ime.userdict

/** A word of the user dictionary. */
data class UserDictWord(val word: String)
