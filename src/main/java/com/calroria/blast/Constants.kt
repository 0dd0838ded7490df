package com.calroria.blast

/**
 * Request codes must stay distinct so a returned result can be matched to its request.
 */
object Constants {
    /** WorkFaceAddActivity -> PlanChooseActivity 选择方案的请求码 */
    const val RESULT_CODE_1 = 1
}
