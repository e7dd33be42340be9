// Stand-in for the app store's billing service. Nothing is ever paid: a purchase answers unpaid,
// and only a test's own call to grantForTest marks a product as bought.
package app.billing

object Billing {
  const val REMOVE_ADS = "remove_ads"

  class Product(val id: String, val title: String, val price: String)

  /** What the game sells; the store lists it once connected. */
  val catalogue = mutableListOf(Product(REMOVE_ADS, "NO ADS", "$1.99"))
  private val loaded = ArrayList<Product>()
  private val purchased = HashSet<String>()

  fun isAvailable() = true

  fun connect() {
    loaded.clear()
    loaded.addAll(catalogue)
  }

  fun products(): List<Product> = loaded

  fun purchase(productId: String) = productId in purchased

  fun restore(): Set<String> = purchased

  fun grantForTest(productId: String) {
    purchased.add(productId)
  }
}
