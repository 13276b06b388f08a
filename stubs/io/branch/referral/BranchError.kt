// Stand-in for the Branch SDK's BranchError (not served here): the message the app reads.
package io.branch.referral

class BranchError(val message: String)
