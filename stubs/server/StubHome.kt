// Stand-in for the app's backend: the GraphQL root fields and REST routes for borrower home, profiles, learn and calculator,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import kotlin.math.pow

internal fun StubGraphql.homeRoots(): Obj = emptyMap()

internal fun StubRest.homeRoutes() {
  // The web calculator (CalculatorWebView loads {env}/calculator, with the session token for
  // environment URLs). The payment is computed from the form's inputs; the page talks to the app
  // through the bridge the app adds as "webkit": setNavigation and postStat when a payment shows,
  // open1003, sendEmail, showPDF and openCustomLink from its buttons, and pushRoute (called by the
  // app's chart button) shows the amortisation schedule.
  on("GET", "/calculator", auth = false) {
    val q = Calc.inputs(this)
    val user = data.userByToken(call.token)
    val lo = data.servicerFor(user)
    StubServer.text(200, "text/html; charset=utf-8", Calc.page(q, user?.fullName, lo, srv.baseUrl))
  }
  // The schedule as a PDF (the page's showPDF), computed from the same inputs.
  on("GET", "/calculator/schedule.pdf", auth = false) {
    val q = Calc.inputs(this)
    val r = q.result ?: throw StubHttpError(422, q.error ?: "invalid input")
    StubServer.bytes("application/pdf", data.minimalPdf("Monthly payment ${Calc.money(r.payment)} on ${Calc.money(q.loan)}"), "schedule.pdf")
  }
}

/** The calculator's inputs and the payment computed from them. */
internal object Calc {
  class Result(val payment: Double, val totalInterest: Double, val schedule: List<DoubleArray>)
  /** The form's values as computed, with [sent] the fields as the request carried them (an empty field is sent as ""). */
  class Inputs(val price: Double, val down: Double, val rate: Double, val years: Int, val error: String?, val sent: Map<String, String>) {
    val loan get() = price - down
    val result: Result? get() = if (error != null) null else compute(loan, rate, years)
    fun query() = "price=${price.toLong()}&down=${down.toLong()}&rate=$rate&years=$years"
  }

  fun inputs(r: StubRest.Req): Inputs {
    // Read from the query itself: StubCall.param takes an empty field for an absent one, which would give it the default.
    val sent = listOf("price", "down", "rate", "years").mapNotNull { name -> r.call.query(name)?.let { name to it } }.toMap()
    fun num(name: String, default: Double) = sent[name]?.let { it.replace(",", "").trim().toDoubleOrNull() ?: Double.NaN } ?: default
    val price = num("price", 400000.0); val down = num("down", 80000.0); val rate = num("rate", 6.5); val years = num("years", 30.0)
    val error = when {
      sent.values.any { it.isBlank() } -> "Fill in every field."
      price.isNaN() || down.isNaN() || rate.isNaN() || years.isNaN() -> "Enter numbers only."
      price <= 0 -> "Enter the home price."
      down < 0 || down >= price -> "The down payment must be less than the home price."
      rate < 0 || rate > 25 -> "Enter a rate between 0 and 25%."
      years.toInt() !in listOf(10, 15, 20, 30) -> "Choose a term of 10, 15, 20 or 30 years."
      else -> null
    }
    return Inputs(price.takeIf { !it.isNaN() } ?: 0.0, down.takeIf { !it.isNaN() } ?: 0.0, rate.takeIf { !it.isNaN() } ?: 0.0,
      years.takeIf { !it.isNaN() }?.toInt() ?: 30, error, sent)
  }

  /** Monthly principal and interest of a fixed-rate loan, and its yearly schedule (year, principal paid, interest paid, balance). */
  fun compute(loan: Double, ratePercent: Double, years: Int): Result {
    val n = years * 12; val r = ratePercent / 1200
    val payment = if (r == 0.0) loan / n else loan * r / (1 - (1 + r).pow(-n))
    var balance = loan; var interest = 0.0
    val schedule = mutableListOf<DoubleArray>()
    var yp = 0.0; var yi = 0.0
    for (m in 1..n) {
      val i = balance * r; val p = payment - i
      balance -= p; interest += i; yp += p; yi += i
      if (m % 12 == 0) { schedule += doubleArrayOf((m / 12).toDouble(), yp, yi, maxOf(balance, 0.0)); yp = 0.0; yi = 0.0 }
    }
    return Result(payment, interest, schedule)
  }

  fun money(v: Double) = "$" + String.format(java.util.Locale.US, "%,.2f", v)

  private fun h(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
  private fun js(s: String) = "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") + "'"

  fun page(q: Inputs, userName: String?, lo: StubContact, base: String): String {
    val r = q.result
    val out = StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Mortgage calculator</title></head><body>")
    out.append("<h1>Mortgage calculator</h1>")
    userName?.let { out.append("<p id=\"user\">For ${h(it)}</p>") }
    out.append("<form method=\"get\" action=\"/calculator\">")
    for ((name, label, v) in listOf(Triple("price", "Home price", q.price.toLong().toString()), Triple("down", "Down payment", q.down.toLong().toString()),
        Triple("rate", "Interest rate (%)", q.rate.toString()), Triple("years", "Term (years)", q.years.toString())))
      out.append("<label>${h(label)} <input name=\"$name\" value=\"${h(q.sent[name] ?: v)}\"></label><br>")
    out.append("<button type=\"submit\">Calculate</button></form>")
    // The calculator's first page offers the side menu; a page the form computed goes back to the form, and with a payment offers the chart.
    val menu = if (q.sent.isEmpty()) "showMenu" else if (r == null) "showBack" else "showBackAndChart"
    val navigation = "webkit.setNavigation(${js("{\"title\":\"Mortgage calculator\",\"menuType\":\"$menu\"}")});"
    if (r == null) {
      out.append("<p id=\"error\">${h(q.error ?: "")}</p>")
      out.append("<script>if (window.webkit) { $navigation }</script>")
    } else {
      out.append("<p id=\"payment\">Monthly payment: ${money(r.payment)}</p><p>Loan amount: ${money(q.loan)}; total interest: ${money(r.totalInterest)}</p>")
      out.append("<div id=\"CalculatorAmortizationChart\" style=\"display:none\"><table><tr><th>Year</th><th>Principal</th><th>Interest</th><th>Balance</th></tr>")
      r.schedule.forEach { y -> out.append("<tr><td>${y[0].toInt()}</td><td>${money(y[1])}</td><td>${money(y[2])}</td><td>${money(y[3])}</td></tr>") }
      out.append("</table></div>")
      val apply = "{\"loan_amount\":${q.loan},\"purchase_price\":${q.price},\"down_payment\":${q.down},\"interest_rate\":${q.rate},\"term_years\":${q.years}}"
      val email = "{\"subject\":\"Your mortgage estimate\",\"body\":\"<p>Home price ${money(q.price)}, down payment ${money(q.down)}, ${q.rate}% for ${q.years} years: ${money(r.payment)} a month.</p>\",\"recipients\":[\"${lo.email}\"]}"
      val link = "{\"name\":\"Today's rates\",\"description\":\"Rates from ${lo.fullName}\",\"url\":\"${lo.website.ifBlank { base }}\"}"
      val stat = "{\"loan_amount\":${q.loan},\"interest_rate\":${q.rate},\"term_years\":${q.years},\"monthly_payment\":${String.format(java.util.Locale.US, "%.2f", r.payment)}}"
      out.append("<button onclick=\"webkit.open1003(${h(js(apply))})\">Apply now</button>")
      out.append("<button onclick=\"webkit.sendEmail(${h(js(email))})\">Email me this estimate</button>")
      out.append("<button onclick=\"webkit.showPDF(${h(js("$base/calculator/schedule.pdf?" + q.query()))})\">Payment schedule (PDF)</button>")
      out.append("<button onclick=\"webkit.openCustomLink(${h(js(link))})\">Today's rates</button>")
      out.append("<script>window.pushRoute = function (route) { var e = document.getElementById(route); if (e) e.style.display = 'block'; };" +
        "if (window.webkit) { $navigation webkit.postStat(${js(stat)}); }</script>")
    }
    return out.append("</body></html>").toString()
  }
}
