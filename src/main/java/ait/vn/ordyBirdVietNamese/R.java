package ait.vn.ordyBirdVietNamese;

public final class R
{
	public static final class attr
	{
	}
	public static final class dimen
	{
		public static final int padding_large=0x7f040002;
		public static final int padding_medium=0x7f040001;
		public static final int padding_small=0x7f040000;
	}
	public static final class drawable
	{
		public static final int close=0x7f020000;
		public static final int ic_action_search=0x7f020001;
		public static final int ic_launcher=0x7f020002;
	}
	public static final class id
	{
		public static final int EditText=0x7f080002;
		public static final int RelativeLayout1=0x7f080000;
		public static final int TextView1=0x7f080001;
		public static final int adMobLayout=0x7f080008;
		public static final int btnCancel=0x7f080005;
		public static final int btnOk=0x7f080004;
		public static final int fbdialogWV1=0x7f080006;
		public static final int idll=0x7f080007;
		public static final int menu_settings=0x7f08000a;
		public static final int userName=0x7f080003;
		public static final int webView1=0x7f080009;
	}
	public static final class layout
	{
		public static final int alert_dialog_text_entry=0x7f030000;
		public static final int dialog_fb=0x7f030001;
		public static final int mainnew=0x7f030002;
		public static final int webview=0x7f030003;
	}
	public static final class menu
	{
		public static final int main=0x7f070000;
	}
	public static final class string
	{
		public static final int already_registered=0x7f050005;
		public static final int app_name=0x7f050000;
		public static final int error_config=0x7f050004;
		public static final int gcm_deleted=0x7f05000b;
		public static final int gcm_error=0x7f050009;
		public static final int gcm_message=0x7f050008;
		public static final int gcm_recoverable_error=0x7f05000a;
		public static final int gcm_registered=0x7f050006;
		public static final int gcm_unregistered=0x7f050007;
		public static final int hello_world=0x7f050001;
		public static final int menu_settings=0x7f050002;
		public static final int options_clear=0x7f050013;
		public static final int options_exit=0x7f050014;
		public static final int options_register=0x7f050011;
		public static final int options_unregister=0x7f050012;
		public static final int server_register_error=0x7f05000f;
		public static final int server_registered=0x7f05000d;
		public static final int server_registering=0x7f05000c;
		public static final int server_unregister_error=0x7f050010;
		public static final int server_unregistered=0x7f05000e;
		public static final int title_activity_king_fisher=0x7f050003;
	}
	public static final class style
	{
		public static final int AppTheme=0x7f060000;
	}
}
