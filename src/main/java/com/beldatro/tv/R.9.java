package com.beldatro.tv;

public final class R {
    public static final class style {
        public static final int ActionSheet=0x7f080023;
        public static final int ActionSheetAnimation=0x7f08001d;
        public static final int AnimationLeftFade=0x7f08001e;
        public static final int AnimationRightFade=0x7f08001f;
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int CameraTheme=0x7f080022;
        public static final int CropButton=0x7f080016;
        public static final int MediaController_SeekBar=0x7f080000;
        public static final int MediaController_Text=0x7f080001;
        public static final int RCTheme=0x7f080006;
        public static final int RCTheme_Message_RichContent_TextView=0x7f080011;
        public static final int RCTheme_Message_TextView=0x7f08000f;
        public static final int RCTheme_Message_Username_TextView=0x7f080010;
        public static final int RCTheme_Notification=0x7f08000e;
        public static final int RCTheme_TextView=0x7f080007;
        public static final int RCTheme_TextView_Large=0x7f080009;
        public static final int RCTheme_TextView_Large_Inverse=0x7f08000b;
        public static final int RCTheme_TextView_Medium=0x7f08000a;
        public static final int RCTheme_TextView_New=0x7f08000c;
        public static final int RCTheme_TextView_Small=0x7f080008;
        public static final int RcDialog=0x7f08000d;
        public static final int Theme_UMDefault=0x7f08002d;
        public static final int Theme_UMDialog=0x7f08002c;
        public static final int camerasdk_radio_button=0x7f080013;
        public static final int camerasdk_tab_text=0x7f080012;
        public static final int checkbox2=0x7f08001a;
        public static final int checkbox3=0x7f08001b;
        public static final int checkboxPay=0x7f08001c;
        public static final int custom_checkbox=0x7f080004;
        public static final int dialogStyle=0x7f080015;
        public static final int loading_small=0x7f080014;
        public static final int myRatingBar=0x7f080018;
        public static final int myRatingBarBig=0x7f080019;
        public static final int preview_checkbox=0x7f080005;
        public static final int progress_dialog=0x7f080017;
        public static final int txtProductSubTitle=0x7f080021;
        public static final int txtProductTitle=0x7f080020;
        public static final int umeng_socialize_action_bar_item_im=0x7f080025;
        public static final int umeng_socialize_action_bar_item_tv=0x7f080026;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f080024;
        public static final int umeng_socialize_dialog_anim_fade=0x7f08002a;
        public static final int umeng_socialize_dialog_animations=0x7f080029;
        public static final int umeng_socialize_divider=0x7f08002e;
        public static final int umeng_socialize_edit_padding=0x7f080030;
        public static final int umeng_socialize_list_item=0x7f08002f;
        public static final int umeng_socialize_popup_dialog=0x7f080028;
        public static final int umeng_socialize_popup_dialog_anim=0x7f080027;
        public static final int umeng_socialize_shareboard_animation=0x7f08002b;
    }
    public static final class styleable {
        public static final int ActionSheet_actionSheetBackground=0x00000000;
        public static final int ActionSheet_actionSheetPadding=0x00000008;
        public static final int ActionSheet_actionSheetTextSize=0x0000000b;
        public static final int ActionSheet_cancelButtonBackground=0x00000001;
        public static final int ActionSheet_cancelButtonMarginTop=0x0000000a;
        public static final int ActionSheet_cancelButtonTextColor=0x00000006;
        public static final int ActionSheet_otherButtonBottomBackground=0x00000004;
        public static final int ActionSheet_otherButtonMiddleBackground=0x00000003;
        public static final int ActionSheet_otherButtonSingleBackground=0x00000005;
        public static final int ActionSheet_otherButtonSpacing=0x00000009;
        public static final int ActionSheet_otherButtonTextColor=0x00000007;
        public static final int ActionSheet_otherButtonTopBackground=0x00000002;
        public static final int ActionSheets_actionSheetStyle=0x00000000;
        public static final int AdvertisementComponent_circle_margin=0x00000001;
        public static final int AdvertisementComponent_circle_size=0x00000000;
        public static final int AdvertisementComponent_interval=0x00000003;
        public static final int AdvertisementComponent_is_can_click=0x00000002;
        public static final int AsyncImageView_RCCornerRadius=0x00000001;
        public static final int AsyncImageView_RCDefDrawable=0x00000003;
        public static final int AsyncImageView_RCMinShortSideSize=0x00000000;
        public static final int AsyncImageView_RCShape=0x00000002;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsDividerColor=0x00000002;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsDividerPadding=0x00000005;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsIndicatorColor=0x00000000;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsIndicatorHeight=0x00000003;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsScrollOffset=0x00000007;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsShouldExpand=0x00000009;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsTabBackground=0x00000008;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsTabPaddingLeftRight=0x00000006;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsTextAllCaps=0x0000000a;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsUnderlineColor=0x00000001;
        public static final int CameraSDKPagerSlidingTabStrip_camerasdk_pstsUnderlineHeight=0x00000004;
        public static final int CircleImageView_border_color=0x00000001;
        public static final int CircleImageView_border_width=0x00000000;
        public static final int ColorBars_bar_length=0x00000001;
        public static final int ColorBars_bar_orientation_horizontal=0x00000004;
        public static final int ColorBars_bar_pointer_halo_radius=0x00000003;
        public static final int ColorBars_bar_pointer_radius=0x00000002;
        public static final int ColorBars_bar_thickness=0x00000000;
        public static final int ColorPicker_color_center_halo_radius=0x00000003;
        public static final int ColorPicker_color_center_radius=0x00000002;
        public static final int ColorPicker_color_pointer_halo_radius=0x00000005;
        public static final int ColorPicker_color_pointer_radius=0x00000004;
        public static final int ColorPicker_color_wheel_radius=0x00000000;
        public static final int ColorPicker_color_wheel_thickness=0x00000001;
        public static final int CropImageView_backgroundColor=0x00000002;
        public static final int CropImageView_cropEnabled=0x0000000e;
        public static final int CropImageView_cropMode=0x00000001;
        public static final int CropImageView_frameColor=0x00000004;
        public static final int CropImageView_frameStrokeWeight=0x0000000c;
        public static final int CropImageView_guideColor=0x00000006;
        public static final int CropImageView_guideShowMode=0x00000007;
        public static final int CropImageView_guideStrokeWeight=0x0000000d;
        public static final int CropImageView_handleColor=0x00000005;
        public static final int CropImageView_handleShowMode=0x00000008;
        /**  Handle width and Radius size  
         */
        public static final int CropImageView_handleSize=0x00000009;
        /**  The image src  
         */
        public static final int CropImageView_imgSrc=0x00000000;
        public static final int CropImageView_minFrameSize=0x0000000b;
        public static final int CropImageView_overlayColor=0x00000003;
        public static final int CropImageView_touchPadding=0x0000000a;
        /**  Attributes that can be set on a view with RCStyle.  
         */
        public static final int InputView_RCStyle=0x00000000;
        public static final int PullToRefresh_ptrAdapterViewBackground=0x00000010;
        public static final int PullToRefresh_ptrAnimationStyle=0x0000000c;
        public static final int PullToRefresh_ptrDrawable=0x00000006;
        public static final int PullToRefresh_ptrDrawableBottom=0x00000012;
        public static final int PullToRefresh_ptrDrawableEnd=0x00000008;
        public static final int PullToRefresh_ptrDrawableStart=0x00000007;
        public static final int PullToRefresh_ptrDrawableTop=0x00000011;
        public static final int PullToRefresh_ptrHeaderBackground=0x00000001;
        public static final int PullToRefresh_ptrHeaderSubTextColor=0x00000003;
        public static final int PullToRefresh_ptrHeaderTextAppearance=0x0000000a;
        public static final int PullToRefresh_ptrHeaderTextColor=0x00000002;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=0x0000000e;
        public static final int PullToRefresh_ptrMode=0x00000004;
        public static final int PullToRefresh_ptrOverScroll=0x00000009;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0x00000000;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=0x0000000d;
        public static final int PullToRefresh_ptrShowIndicator=0x00000005;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=0x0000000b;
        public static final int RCCircleFlowIndicator_RCActiveColor=0x00000000;
        public static final int RCCircleFlowIndicator_RCActiveType=0x00000007;
        public static final int RCCircleFlowIndicator_RCCentered=0x00000004;
        public static final int RCCircleFlowIndicator_RCFadeOut=0x00000005;
        public static final int RCCircleFlowIndicator_RCInactiveColor=0x00000001;
        public static final int RCCircleFlowIndicator_RCInactiveType=0x00000006;
        public static final int RCCircleFlowIndicator_RCRadius=0x00000002;
        public static final int RCCircleFlowIndicator_RCSnap=0x00000008;
        public static final int RCCircleFlowIndicator_RCSpacing=0x00000003;
        public static final int RCViewFlow_RCSideBuffer=0x00000000;
        public static final int[] ActionSheet={
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040
        };
        public static final int[] ActionSheets={
            0x7f010034
        };
        public static final int[] AdvertisementComponent={
            0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a
        };
        public static final int[] AsyncImageView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int[] CameraSDKPagerSlidingTabStrip={
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028
        };
        public static final int[] CircleImageView={
            0x7f010055, 0x7f010056
        };
        public static final int[] ColorBars={
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033
        };
        public static final int[] ColorPicker={
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e
        };
        public static final int[] CropImageView={
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int[] InputView={
            0x7f010004
        };
        public static final int[] PullToRefresh={
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054
        };
        public static final int[] RCCircleFlowIndicator={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e
        };
        public static final int[] RCViewFlow={
            0x7f010005
        };
    }
}
