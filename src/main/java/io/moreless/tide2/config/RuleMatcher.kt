package io.moreless.tide2.config

object RuleMatcher {
    // Entries prefixed with '!' form a deny list; otherwise the entries form an allow list.
    fun isAllowed(scope: List<String>?, input: String): Boolean {
        // A null or empty scope, or blank input, allows everything.
        if (scope.isNullOrEmpty() || input.isBlank()) {
            return true
        }
        // Only an all-'!' list denies. In a mixed list, '!' entries are compared literally.
        // Matching ignores case.
        return if (scope.all { it.startsWith('!') }) {
            scope.find { it.substring(1).equals(input, true) } == null
        } else {
            scope.find { it.equals(input, true) } != null
        }
    }

    fun matchesAnyRule(rules: List<String>?, v: Int) =
            rules.isNullOrEmpty() || rules.any { matchesRule(it, v) }

    // "N+" means at least N, "N-" at most N, "A-B" an inclusive range, anything else an exact value.
    fun matchesRule(rule: String, v: Int): Boolean = when {
        rule.endsWith('+') -> rule.removeSuffix("+").toIntOrNull()?.let { v >= it } ?: false
        rule.endsWith('-') -> rule.removeSuffix("-").toIntOrNull()?.let { v <= it } ?: false
        // A negative value such as "-5" lands here with an empty left side, so it never matches.
        rule.contains('-') -> rule.split('-', limit = 2).let {
            if (it.size != 2) {
                false
            } else {
                val l = it[0].toIntOrNull()
                val r = it[1].toIntOrNull()
                if (l == null || r == null) false else l <= v && r >= v
            }
        }
        else -> rule.toIntOrNull()?.let { it == v } ?: false
    }
}
