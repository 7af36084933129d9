/*
 * A password policy pairs a minimum length with SinglePasswordRegex rules; the subclasses below
 * combine shared patterns per policy.
 */
package com.synotia.lemon.config

/**
 * The rules a new password must follow: a minimum length and every rule of [regex].
 */
abstract class PasswordRegex(val minCharacters: Int, val regex: List<SinglePasswordRegex>)

/**
 * Two lookaheads demand at least one ASCII letter and one digit anywhere, e.g. "abc1".
 */
private val LETTER_AND_DIGIT = Regex("(?=.*[A-Za-z])(?=.*[0-9]).*")
private val SPECIAL_CHARACTER = Regex(".*[^A-Za-z0-9].*")
private val KEYBOARD_RUNS = listOf("abcdefghijklmnopqrstuvwxyz", "01234567890", "qwertzuiopasdfghjklyxcvbnm")

class DefaultPasswordRegex : PasswordRegex(6, emptyList())

/**
 * Also needs both cases separately: "abcdef1!" fails for lack of an uppercase letter.
 */
class ComplexPasswordRegex : PasswordRegex(8, listOf(
    SinglePasswordRegex(Regex("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).*")),
    SinglePasswordRegex(SPECIAL_CHARACTER)
))

class DatevPasswordRegex : PasswordRegex(8, listOf(
    SinglePasswordRegex(LETTER_AND_DIGIT, KEYBOARD_RUNS)
))

class KEVBPasswordRegex : PasswordRegex(10, listOf(
    SinglePasswordRegex(LETTER_AND_DIGIT),
    SinglePasswordRegex(SPECIAL_CHARACTER)
))
