package com.bradaro.mr.common.sdk.analytics.builder

/**
 * All three functions keep null as null. None of them change the text they are given; each returns
 * a new string.
 */
object Masking {

    /** Logic for generating masked string
     * 1. identify first and last x digits in number
     * 2. mask digits other than first and last x digits
     * 3. combine = (first x digits) + masked string + (last x digits)
     * */
    fun String?.maskNumber(): String? {
        // Keeps the first 2 and last 2 characters and masks the rest, e.g. "919876543210" (12
        // chars) -> "91********10". Below 4 characters fewer are kept, so the two ends never overlap.
        this?.let {
            val masked = StringBuilder(it.length)
            // e.g length of phone number is 12
            val numberLength = it.length
            // digits kept unmasked at each end; short input keeps fewer so the ends do not overlap
            val keepCount = if (numberLength >= 4) 2 else (numberLength - 1) / 2
            // e.g last 2 digit keep unmasked
            val numberLastXDigit = it.substring(numberLength-keepCount,numberLength)
            // e.g first 2 digit keep unmaksed, indexes start from zero = [0,1]
            val numberFirstXDigit = it.substring(0,keepCount)
            // total number of digit need to mask
            val maskCount = numberLength-(numberLastXDigit.length+numberFirstXDigit.length)
            //generate masked string
            for (i in 0 until maskCount) {
                masked.append("*")
            }
            return numberFirstXDigit+masked+numberLastXDigit
        }
        return null
    }

    /**
     * Keeps the first character and masks the next (length * 60 / 100) characters.
     * null -> null, "" -> ""
     * */
    fun String?.maskName(): String? {
        // Each dropped char is rounded down by integer division, e.g. "Alice" (5): 5*60/100=3,
        // +1=4, minus the visible first = 3 -> "A***e".
        if(this == null) return null
        if(this == "") return ""

        // cal how many digit should be replaced by *
        var maskCount = (length * 60 / 100) + 1
        if(maskCount > length) maskCount = length
        if(1 > maskCount) return this
        // the first character stays visible, so one less is masked
        val correctMaskCount = maskCount - 1
        // Only 1-character names reach this; "A" comes back unchanged.
        if(correctMaskCount == 0) return this

        val builder = StringBuilder(correctMaskCount)
        for (i in 0 until correctMaskCount) {
            builder.append("*")
        }
        val first = substring(0, 1)
        val middle = builder.toString()
        val end = substring(correctMaskCount + 1)
        return "$first$middle$end"
    }

    /**
     * Mask the email characters according to the length of the part before the last '@'.
     * Up to 5 characters: first and last character before '@' stay, the ones between are masked.
     * Longer: first character stays, the next (length * 60 / 100) characters are masked,
     * the domain part is kept.
     * Text without '@' is returned unchanged.
     * null -> null, "" -> ""
     * */
    fun String?.maskEmail(): String? {
        if(this == null) return null
        if(this == "") return ""

        val atIndex = lastIndexOf("@")
        if(atIndex == -1) return this
        val localPart = substring(0, atIndex)
        val domain = substring(atIndex)

        if(localPart.length <= 5) {
            val regex = Regex("^([^@]{1})([^@]+)([^@]{1}@)")

            return regex.replace(this) {
                val first = it.groupValues[1]
                val middle = "*".repeat(it.groupValues[2].length)
                val last = it.groupValues[3]
                "$first$middle$last"
            }
        }

        if(localPart == "") return ""
        // cal how many digit should be replaced by *
        var maskCount = (localPart.length * 60 / 100) + 1
        if(maskCount > localPart.length) maskCount = localPart.length
        if(1 > maskCount) return localPart
        // the first character stays visible, so one less is masked
        val correctMaskCount = maskCount - 1
        if(correctMaskCount == 0) return localPart

        val builder = StringBuilder(correctMaskCount)
        for (i in 0 until correctMaskCount) {
            builder.append("*")
        }
        val first = localPart.substring(0, 1)
        val middle = builder.toString()
        val end = localPart.substring(correctMaskCount + 1)
        return "$first$middle$end$domain"
    }
}
