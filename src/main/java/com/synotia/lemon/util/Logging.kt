package com.synotia.lemon.util

/**
 * The logging that utilModule hands out: NoOpLogging in the app, DebugLogging where createDebugLogging is used.
 */
interface Logging

class NoOpLogging : Logging

class DebugLogging : Logging
