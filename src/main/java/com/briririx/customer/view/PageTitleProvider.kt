package com.briririx.customer.view

/**
 * An interface for any page which needs to alter the title
 */
interface PageTitleProvider {
  /**
   * Called with the text the page wants shown as its title.
   */
  fun pageTitle(title: String)
}
