package com.briririx.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import arrow.core.Option;
import arrow.core.Some;
import com.briririx.customer.http.Request;
import com.briririx.customer.model.Basket;
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming;
import com.briririx.customer.model.legacy.server_requests.PaymentType;
import com.briririx.customer.model.legacy.server_requests.RegisterOrderRequest;
import com.briririx.customer.model.legacy.server_requests.TimeFrame;
import com.briririx.customer.model.legacy.server_responses.OrderPricing;
import com.briririx.customer.model.legacy.server_responses.OrderRegistration;
import com.briririx.customer.model.response.AuthenticationResponse;
import com.briririx.customer.model.response.data.OrderDetails;
import com.briririx.customer.model.response.data.Product;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.result.Result;
import io.reactivex.Single;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shopserver.ShopServer;

/** The stand-in server's rules for login, pricing and orders, asked through the app's own request code. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    private final ShopServer server = Host.server();
    private final Request request = new Request();

    /** A code goes to the log only for a well-formed phone, is refused when wrong and is good once. */
    @Test public void loginByCode() {
        String phone = String.format("0933%07d", USERS.incrementAndGet());
        assertEquals(400, failure(request.loginCodeBySms("0912")).getResponse().getStatusCode());
        assertEquals(0, ok(request.loginCodeBySms(phone)).getResultCode());
        String code = server.lastLoginCode(phone);
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertEquals(400, failure(request.signInByCode(phone, wrong)).getResponse().getStatusCode());
        AuthenticationResponse auth = ok(request.signInByCode(phone, code));
        assertEquals(phone, auth.userInfoTyped().toOption().orNull().getPhoneNumber());
        assertEquals(phone, ok(request.new Secured(auth.authInfo().getToken()).userInfo()).getData().getPhoneNumber());
        assertEquals(400, failure(request.signInByCode(phone, code)).getResponse().getStatusCode());
        AuthenticationResponse renewed = ok(request.extendAuth(auth.getRefresh_token()));
        assertEquals(phone, ok(request.new Secured(renewed.getAccess_token()).userInfo()).getData().getPhoneNumber());
    }

    /** OFF10 takes 10% of the discounted total, at most 20,000, and nothing below 50,000. */
    @Test public void discountCodeLowersThePayableAmount() {
        Request.Secured secured = request.new Secured(Host.signIn(String.format("0933%07d", USERS.incrementAndGet())));
        for (long[] line : new long[][]{{101, 3}, {3111, 1}, {101, 1}}) {
            Basket basket = Basket.Companion.empty().plus(product(line[0]), (int) line[1]);
            long base = basket.totalPriceFinal();
            OrderPricing plain = ok(secured.orderPricing(basket, new Some<>(1L), Option.Companion.empty())).getData();
            assertEquals(basket.totalPriceNominal(), plain.getOrderAmount());
            assertEquals(base, plain.getPayableAmount());
            OrderPricing off = ok(secured.orderPricing(basket, new Some<>(1L), new Some<>("OFF10"))).getData();
            long expected = base < 50000 ? 0 : Math.min(base / 10, 20000);
            assertEquals(expected, off.getDiscountCodeAmount());
            assertEquals(base - expected, off.getPayableAmount());
        }
    }

    /** A verified order registers once; cash carries no delivery code, credit pays from the balance; status follows the store. */
    @Test public void ordersRegisterAndFollowTheirStatus() {
        String phone = "09121111111";
        Request.Secured secured = request.new Secured(Host.signIn(phone));
        Product milk = product(101);
        Basket basket = Basket.Companion.empty().plus(milk, 3);
        OrderPricing pricing = ok(secured.orderPricing(basket, new Some<>(1L), Option.Companion.empty())).getData();

        OrderRegistration cash = register(secured, milk, new PaymentType.Cash(false), 0);
        assertTrue(cash.algebraic().getOrderType() instanceof OrderRegistration.OrderType.Cash);
        assertEquals(1, details(secured, cash.getOrderCode()).getCurrentStatus());
        server.setOrderStatus(cash.getOrderCode(), 5);
        OrderDetails shipped = details(secured, cash.getOrderCode());
        assertEquals(5, shipped.getCurrentStatus());
        assertTrue(shipped.getCanRate());
        assertEquals(pricing.getPayableAmount(), shipped.getTotalPrice());

        long credit = server.credit(phone);
        OrderRegistration paid = register(secured, milk, PaymentType.Credit.INSTANCE, 2);
        assertTrue(paid.algebraic().getOrderType() instanceof OrderRegistration.OrderType.Credit);
        assertEquals(credit - pricing.getPayableAmount(), server.credit(phone));
    }

    private OrderRegistration register(Request.Secured secured, Product p, PaymentType pay, int day) {
        org.threeten.bp.LocalDate date = org.threeten.bp.LocalDate.parse(
                java.time.LocalDate.now(java.time.ZoneId.of("Asia/Tehran")).plusDays(1 + day % 2).toString());
        RegisterOrderRequest.Algebraic order = new RegisterOrderRequest.Algebraic(501, 1,
                Collections.singletonList(new RegisterOrderRequest.RegisterOrderProduct(p.getProductId(), p.getFinalUnitPrice(), 3)),
                false, "", pay, "5.8.1", new DeliveryTiming.Scheduled(date, TimeFrame.S13T15), Option.Companion.empty());
        long id = ok(secured.verifyOrder(Option.Companion.empty(), order)).getData().getOrderId();
        OrderRegistration registered = ok(secured.registerOrder(id, "", order)).getData();
        assertEquals(400, failure(secured.registerOrder(id, "", order)).getResponse().getStatusCode());
        return registered;
    }

    private OrderDetails details(Request.Secured secured, String code) {
        return ok(secured.orderDetails(code)).getData().getOrderDetails();
    }

    private Product product(long id) {
        return ok(request.productById(new Some<>(1L), id)).getData();
    }

    private static <T> T ok(Single<? extends Pair<?, ? extends Result<T, FuelError>>> call) {
        return call.blockingGet().getSecond().get();
    }

    private static FuelError failure(Single<? extends Pair<?, ? extends Result<?, FuelError>>> call) {
        return call.blockingGet().getSecond().component2();
    }
}
