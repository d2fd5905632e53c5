package lorvabex.common.onboarding

import androidx.appcompat.app.AppCompatActivity

/**
 * The MFU video-KYC screen, started by OnBoardingActivity with the extras result, domain_name, kyc_url and
 * redirect_url.
 */
class VideoKycActivity : AppCompatActivity()
