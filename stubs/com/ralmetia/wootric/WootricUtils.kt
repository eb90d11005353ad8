/* Stand-in (see com.ralmetia.survey.WootricUtils): the same helper under the package some screens import. */
package com.ralmetia.wootric

typealias WootricUtils = com.ralmetia.survey.WootricUtils
