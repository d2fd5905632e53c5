package lorvabex.common.onboarding

import androidx.appcompat.app.AppCompatActivity

/**
 * The video-KYC screen (web), started by OnBoardingActivity with the extras result, domain_name, kyc_url and
 * redirect_url.
 */
class KycActivity : AppCompatActivity()
