// Stand-in for the Branch SDK's standard event names (not served here): the ones the app logs.
package io.branch.referral.util

enum class BRANCH_STANDARD_EVENT {
    ADD_TO_CART,
    INITIATE_PURCHASE,
    PURCHASE
}
