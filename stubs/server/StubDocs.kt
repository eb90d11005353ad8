// Stand-in for the app's backend: the GraphQL root fields and REST routes for scanner, documents, disclosures and custom forms,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.docsRoots(): Obj = mapOf(
  // The document folders of one borrower (the signed-in one, or a borrower of the signed-in officer).
  "app_user" to { e: Env ->
    val me = e.ctx().user()
    val guid = e.arg<Any>("guid")?.toString() ?: me.contactGuid
    val c = data.contact(guid)?.takeIf { it.type == "app_user" && (it.guid == me.contactGuid || it.servicerGuid == me.contactGuid) }
      ?: throw StubGqlError("Borrower not found", "NOT_FOUND")
    mapOf("id" to c.id, "guid" to c.guid, "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
      "loan_doc_folders" to { _: Env -> data.folders.filter { it.appUserGuid == c.guid }.map(::folderView) })
  },
  // Renames a document folder (the app's rename calls it with the folder's guid and the new name).
  "create_doc_folder" to { e: Env ->
    val name = e.arg<String>("name")?.trim().orEmpty()
    if (name.isEmpty()) throw StubGqlError("name can't be blank")
    val f = data.folder(e.arg<Any>("guid")?.toString())?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Folder not found", "NOT_FOUND")
    f.name = name
    mapOf("loan_doc_folder" to folderView(f), "success" to true)
  },
  // An officer asks a borrower for a document: a new folder on the loan, the application or the borrower.
  "send_doc_request" to { e: Env ->
    val me = e.ctx().user()
    if (me.accountType == "app_user") throw StubGqlError("Only loan officers request documents", "FORBIDDEN")
    val name = e.arg<String>("name")?.trim().orEmpty()
    if (name.isEmpty()) throw StubGqlError("name can't be blank")
    val loan = e.arg<Any>("loan_guid")?.toString()?.let { g -> data.loan(g)?.takeIf { data.canSee(me, it) } ?: throw StubGqlError("Loan not found", "NOT_FOUND") }
    val app = e.arg<Any>("loan_app_guid")?.toString()?.let { g -> data.loanApp(g)?.takeIf { data.canSee(me, it) } ?: throw StubGqlError("Loan application not found", "NOT_FOUND") }
    val borrower = loan?.borrowerGuid ?: app?.appUserGuid ?: e.arg<Any>("device_id")?.toString()?.let { g ->
      data.contact(g)?.takeIf { it.type == "app_user" && it.servicerGuid == me.contactGuid }?.guid ?: throw StubGqlError("Borrower not found", "NOT_FOUND")
    } ?: throw StubGqlError("loan_guid, loan_app_guid or device_id is required")
    val f = data.addFolder(name, borrower, loan?.guid, app?.guid)
    data.userOfContact(borrower)?.let { data.addPush(it, "Document requested", "Please upload: $name", "view_disclosure_package", loan?.guid ?: app?.guid, me) }
    mapOf("document" to folderView(f))
  },
)

/**
 * An email sent for the user. A letter (SendLetterEmailMutation, the viewer's email of a generated letter) names its
 * document, on the loan or application it names, which the user can see, and goes to the address given (else the
 * borrower's). A failure is answered in the payload's error, as the viewer shows it.
 */
internal fun StubGraphql.sendLetterEmail(e: Env): Obj {
  val me = e.ctx().user()
  fun error(message: String) = mapOf("success" to false, "error" to message)
  val doc = e.arg<Any>("loan_doc_guid")?.toString()?.let { data.doc(it) ?: return error("Document not found") }
  val folder = doc?.let { data.folder(it.folderGuid) }
  val loan = e.arg<Any>("loan_guid")?.toString()?.let { g -> data.loans.firstOrNull { it.guid == g && data.canSee(me, it) } ?: return error("Loan not found") }
  val app = e.arg<Any>("loan_app_guid")?.toString()?.let { g -> data.loanApps.firstOrNull { it.guid == g && data.canSee(me, it) } ?: return error("Loan application not found") }
  if (folder != null && (loan ?: app) != null && folder.loanGuid != loan?.guid && folder.loanAppGuid != app?.guid) return error("Document not found")
  val email = e.arg<String>("email")
  if (doc != null && email != null && !Regex("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+").matches(email)) return error("$email is not a valid email address")
  if (doc != null && email == null && loan == null && app == null) return error("An email address is required")
  data.sentMessages += StubSentMessage(me.guid, mapOf("kind" to "email") + e.arguments, data.now())
  return mapOf("success" to true, "error" to null)
}

/** The document types an officer can request (TaskOptionsQuery): each recommended name with its key. */
internal fun StubGraphql.docDefinitions(e: Env): Obj {
  val servicer = e.arg<Any>("servicer_guid")?.toString()?.let { data.contact(it) }
  if (servicer?.type != "servicer") throw StubGqlError("Loan officer not found", "NOT_FOUND")
  return mapOf("nodes" to data.docRecommendations.map { mapOf("definition_type" to it.lowercase().replace(Regex("[^a-z0-9]+"), "_"), "document_type" to it) })
}

internal fun StubRest.docsRoutes() {
  // A loan asked for with no guid (the app has no last loan yet) is the user's most recent loan, whole, as its guid's route answers it.
  on("GET", "/app_api/v1/loan/") { (data.loansFor(me).maxByOrNull { it.createdAt } ?: throw StubHttpError(404, "No loan")).let { loanJson(it) + loanExtras(it, me) } }
  // A document's viewer options (PdfMetaData), as the document list opens a loan's document.
  on("GET", "/app_api/v1/view_doc/loan_doc/{guid}") {
    val d = data.doc(path("guid"))?.takeIf { data.canSee(me, data.folder(it.folderGuid)!!) } ?: throw StubHttpError(404, "Document not found")
    mapOf("doc_url" to StubRest.docUrl(srv, d), "allow_share" to true, "allow_external_viewer" to true, "require_passcode" to false)
  }
  // The e-sign page: signing ends on the esign_callback URL, which the app reports back.
  on("GET", "/esign/{guid}", auth = false) {
    val a = data.disclosures.firstOrNull { it.guid == path("guid") } ?: throw StubHttpError(404, "Assignment not found")
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>${a.name}</h1><a id=\"finish\" href=\"${srv.baseUrl}/esign_callback/${a.guid}\">Finish signing</a></body></html>")
  }
  on("GET", "/esign_callback/{guid}") {
    val a = data.disclosures.firstOrNull { it.guid == path("guid") && data.loan(it.loanGuid)?.let { l -> data.canSee(me, l) } == true }
      ?: throw StubHttpError(404, "Assignment not found")
    a.status = "completed"; a.completedAt = data.now(); null
  }
}

/** One PDF with each JPEG/PNG image as a page of its own size (what convert_to_pdf makes of the uploaded pages). */
internal fun imagesToPdf(images: List<ByteArray>): ByteArray {
  val objs = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "")
  val out = java.io.ByteArrayOutputStream()
  val kids = mutableListOf<Int>()
  val streams = mutableMapOf<Int, ByteArray>()
  images.forEach { bytes ->
    val img = javax.imageio.ImageIO.read(bytes.inputStream()) ?: throw StubHttpError(422, "Not an image")
    val rgb = java.awt.image.BufferedImage(img.width, img.height, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { createGraphics().drawImage(img, 0, 0, null) }
    val jpeg = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(rgb, "jpg", it) }.toByteArray()
    val image = objs.size + 1; val content = image + 1; val page = image + 2
    val draw = "q ${img.width} 0 0 ${img.height} 0 0 cm /Im0 Do Q"
    objs += "<< /Type /XObject /Subtype /Image /Width ${img.width} /Height ${img.height} /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>"
    streams[image] = jpeg
    objs += "<< /Length ${draw.length} >>"; streams[content] = draw.toByteArray()
    objs += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${img.width} ${img.height}] /Contents $content 0 R /Resources << /XObject << /Im0 $image 0 R >> >> >>"
    kids += page
  }
  objs[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ") { "$it 0 R" }}] /Count ${kids.size} >>"
  fun w(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
  w("%PDF-1.4\n")
  val offsets = objs.mapIndexed { i, o ->
    out.size().also {
      w("${i + 1} 0 obj\n$o\n")
      streams[i + 1]?.let { s -> w("stream\n"); out.write(s); w("\nendstream\n") }
      w("endobj\n")
    }
  }
  val xref = out.size()
  w("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
  offsets.forEach { w(String.format("%010d 00000 n \n", it)) }
  w("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
  return out.toByteArray()
}

/** The counties' loan limits: state abbreviation|state|county|conventional|FHA|VA limit, the fields CountyLimitRepository stores;
 *  names in capitals, as its lookups are. */
internal val countyLimits = listOf(
  "UT|UTAH|SALT LAKE|806500|598000|806500", "UT|UTAH|UTAH|806500|563500|806500", "UT|UTAH|DAVIS|806500|598000|806500",
  "UT|UTAH|SUMMIT|1209750|1209750|1209750", "CA|CALIFORNIA|LOS ANGELES|1209750|1209750|1209750",
  "CA|CALIFORNIA|SAN DIEGO|1104000|1104000|1104000", "CA|CALIFORNIA|FRESNO|806500|524225|806500",
  "TX|TEXAS|HARRIS|806500|524225|806500", "TX|TEXAS|TRAVIS|806500|598000|806500",
  "NY|NEW YORK|KINGS|1209750|1209750|1209750", "NY|NEW YORK|ALBANY|806500|524225|806500")

private val countyOfCity = mapOf("Provo" to "UTAH", "Orem" to "UTAH", "Salt Lake City" to "SALT LAKE", "Park City" to "SUMMIT")

/** Every county's limits, with the user's default: the state and county of their latest loan, else the first county of Utah. */
internal fun StubRest.countyDefaults(me: StubUser): Obj {
  val loan = data.loansFor(me).maxByOrNull { it.createdAt }
  val state = loan?.state ?: "UT"
  val county = loan?.city?.let(countyOfCity::get) ?: countyLimits.first { it.startsWith("$state|") }.split("|")[2]
  return mapOf("calc_default_state_abb" to state, "calc_default_county" to county, "counties" to countyLimits)
}
