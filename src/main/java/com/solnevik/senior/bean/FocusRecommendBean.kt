/*
 * Carries recommended users, defaulting to an empty list, and a flag for whether more exist.
 */
package com.solnevik.senior.bean

import java.util.ArrayList

class FocusRecommendBean (val recUsers : ArrayList<FocusPostBean.RecUser>? =ArrayList(), val hasNext : Boolean = false)
