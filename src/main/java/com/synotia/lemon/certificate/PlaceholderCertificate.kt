/*
 * A Certificate with fixed arguments: -1 three times, nulls, two new Dates and true.
 */
package com.synotia.lemon.certificate

import com.synotia.lemon.persistence.Certificate
import java.util.Date

internal class PlaceholderCertificate
    : Certificate(-1, -1, -1, null, null, null, null, Date(), Date(), null, true)
