/*
 * Holds the server's relative API paths as compile-time constants, grouped into scheme lists,
 * investor records, onboarding, documents and factsheets. Every path here starts without a slash
 * and is joined after the session's hosting path. Many come in open, broker and default variants,
 * or in NSE, BSE and MFU variants, and the caller picks the one that fits. A path that ends in "?"
 * or "?selectedUser=" has its query appended directly, with no "?" added by the caller.
 */
package lorvabex.utils

/**
 * The broker server's API paths. A URL is "https://" + domain + AppSession.hostingPath + one of these.
 * A path that ends in "?" or "?selectedUser=" takes its query straight after it.
 */
object Config {
    // scheme lists, their categories (objectives) and funds: open (logged out), broker, other logins
    const val GET_TOP_SCHEME_OPEN_DATA = "scheme/open/list"
    const val GET_TOP_SCHEME_BROKER_DATA = "scheme/broker/list"
    const val GET_TOP_SCHEME_DATA = "scheme/list"
    /**
     * The trailing "?" means the caller appends only "key=value" pairs; adding a "?" of its own
     * would give "??".
     */
    const val GET_TOP_SCHEME_INVESTOR_LIST = "scheme/investor/list?"
    const val GET_TOP_SCHEME_OPEN_OBJ_DATA = "scheme/open/objectives"
    const val GET_TOP_SCHEME_BROKER_OBJ_DATA = "scheme/broker/objectives"
    const val GET_TOP_SCHEME_OBJ_DATA = "scheme/objectives"
    const val GET_TOP_SCHEME_OPEN_FUND_DATA = "scheme/open/funds"
    const val GET_TOP_SCHEME_BROKER_FUND_DATA = "scheme/broker/funds"
    const val GET_TOP_SCHEME_FUND_DATA = "scheme/funds"
    const val ADD_TO_FAV_FUND = "scheme/fundPick"
    const val GET_NFO_SCHEME_OPEN_LIST_API = "nfo/open/list"
    const val GET_NFO_SCHEME_LIST_API = "nfo/list"

    // investor records
    const val GET_CLIENT_INFO_API = "client/info"
    const val GET_IIN_BY_APP_ID_API = "nse/iinByAppId"
    const val BSE_GET_UCC_BY_APP_ID_API = "bse/uccByAppId"
    const val MFU_GET_CAN_BY_APP_ID_API = "mfu/canByAppId"
    /**
     * Same rule as the investor list: the query follows the "?" directly.
     */
    const val GET_BSE_BROKER_PROFILE_API = "bse/brokerProfiles?"

    // onboarding
    const val POST_CREATE_IIN_API = "nse/createIin?selectedUser="
    const val BSE_CREATE_UCC_API = "bse/createUcc?selectedUser="
    const val MFU_CREATE_CAN_API = "mfu/createCan"
    const val POST_CHECK_PAN_KYC_API = "kyc/checkPan"
    const val POST_DO_VIDEO_KYC_API = "nse/videoKyc"
    const val BSE_VIDEO_KYC_API = "bse/videoKyc"
    const val MFU_VIDEO_KYC_API = "mfu/videoKyc"
    /**
     * Unlike the other paths, this one ends in "/", so whatever follows is joined as a further
     * path segment.
     */
    const val REDIRECT_URL = "kycDone/"
    const val GET_PIN_MASTER_API = "master/pincode"
    const val BSE_STATE_MASTER_API = "bse/states"
    const val GET_COUNTRY_MASTER_API = "nse/countries"
    const val BSE_COUNTRY_MASTER_API = "bse/countries"
    const val MFU_COUNTRY_MASTER_API = "mfu/countries"
    const val GET_BANK_DETAIL_API = "master/ifsc"
    const val GET_BANK_MASTER_API = "nse/banks"
    const val MFU_GET_BANK_LIST_API = "mfu/banks"
    const val MFU_TEMP_DATA = "mfu/tempData"
    const val GET_CHECK_NSE_FATCA_API = "nse/checkFatca"
    const val POST_NSE_FATCA_API = "nse/fatca"
    const val BSE_UPLOAD_FATCA_API = "bse/fatca"

    // documents
    const val GET_BANK_IIN_HOLDERS_API = "nse/bankHolders"
    const val BSE_GET_BANK_LIST_API = "bse/banks"
    const val MFU_DOC_LIST_API = "mfu/documents"
    const val POST_SIGN_CHEQUE_UPLOAD_API = "upload/signCheque"
    const val MFU_UPLOAD_DOC_LIST_API = "mfu/uploadDocument"
    const val POST_SUBMIT_DOCS_API = "nse/submitDocuments"
    const val BSE_SUBMIT_DOCUMENT_API = "bse/submitDocuments"
    const val MFU_SUBMIT_DOCUMENT_API = "mfu/submitDocuments"

    // factsheet of a scheme (?schemeId=): its data with calendar-year returns, graph data, the PDF
    const val GET_FACT_SHEET_DATA_API = "scheme/factsheet"
    const val GET_FACT_SHEET_GRAPH_DATA_API = "scheme/factsheet/graph"
    const val GET_FACT_SHEET_PDF_API = "scheme/factsheet/pdf"
}
