package com.zalvatra.common.file

/**
 * State of an expansion file: its name and state (0 absent, 1 present, 2 found on the first check)
 */
class StateHolder(val name: String, val state: Int)
