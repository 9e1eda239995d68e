/*
 * Subtype of LicenseValidationCallback that adds no members of its own.
 */
package com.bradaro.mr.sdk.license

interface SystemLicenseValidationCallback : LicenseValidationCallback
