// Stand-in for the billing service that takes an order's payment (the checkout's PayPal step): it takes no money and answers unpaid, unless a test has called setPaid(true).
package billing;

public class BillingService {

	private static boolean paid;

	private BillingService() {
	}

	/**
	 * Asks the payer for the amount.
	 *
	 * @return true when it was paid
	 */
	public static synchronized boolean pay(String currency, float amount) {
		return paid;
	}

	/**
	 * Test hook: the answer of the next pay calls.
	 */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
