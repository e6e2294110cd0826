/*
 * Maps this app's 45 Android layout resource ids and root-view tags to their data-binding classes,
 * so a binding can be built for an inflated layout. INTERNAL_LAYOUT_ID_LOOKUP turns a resource id
 * into a small local number from 1 to 45. getDataBinder switches on that number and checks the
 * root view's tag against the one string each layout expects before it constructs the binding.
 * InnerLayoutIdLookup runs the other way, from tag string back to resource id, and InnerBrLookup
 * names binding variable ids. All tables are static and filled once in static initializers, so
 * every instance shares them, and the methods only read them.
 */
package com.norrilio.lite;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.norrilio.lite.databinding.ActionbarHeaderNavBindingImpl;
import com.norrilio.lite.databinding.ActivityAddBidBindingImpl;
import com.norrilio.lite.databinding.ActivityAutionAllBindingImpl;
import com.norrilio.lite.databinding.ActivityAutionImagesBindingImpl;
import com.norrilio.lite.databinding.ActivityCategoryBasedAdsAuctionBindingImpl;
import com.norrilio.lite.databinding.ActivityChatstalkingBindingImpl;
import com.norrilio.lite.databinding.ActivityDetailsAutionBindingImpl;
import com.norrilio.lite.databinding.ActivityFilterBindingImpl;
import com.norrilio.lite.databinding.ActivityGalleryBindingImpl;
import com.norrilio.lite.databinding.ActivityGetAllRatingBindingImpl;
import com.norrilio.lite.databinding.ActivityPostAuctionBindingImpl;
import com.norrilio.lite.databinding.ActivityPostSubAunctionBindingImpl;
import com.norrilio.lite.databinding.ActivitySearchBindingImpl;
import com.norrilio.lite.databinding.ActivitySubscriptionPackageBindingImpl;
import com.norrilio.lite.databinding.ActivityViewAuctionBindingImpl;
import com.norrilio.lite.databinding.ActivityViewBidAuntionBindingImpl;
import com.norrilio.lite.databinding.ActivityViewMyAunctionBindingImpl;
import com.norrilio.lite.databinding.ActivityViewProfileBindingImpl;
import com.norrilio.lite.databinding.AdapterAddImageBindingImpl;
import com.norrilio.lite.databinding.AdapterAllCommentBindingImpl;
import com.norrilio.lite.databinding.AdapterAllRatingBindingImpl;
import com.norrilio.lite.databinding.AdapterCategoryBindingImpl;
import com.norrilio.lite.databinding.AdapterCategoryListBindingImpl;
import com.norrilio.lite.databinding.AdapterGalleryImageSliderBindingImpl;
import com.norrilio.lite.databinding.AdapterItemAutionAllBindingImpl;
import com.norrilio.lite.databinding.AdapterItemFilterAunctionsBindingImpl;
import com.norrilio.lite.databinding.AdapterItemFilterBindingImpl;
import com.norrilio.lite.databinding.AdapterItemMyAunctionBindingImpl;
import com.norrilio.lite.databinding.AdapterItemMyBidsBindingImpl;
import com.norrilio.lite.databinding.AdapterMyChatBindingImpl;
import com.norrilio.lite.databinding.AdapterMyfavBindingImpl;
import com.norrilio.lite.databinding.AdapterNotificationBindingImpl;
import com.norrilio.lite.databinding.AdapterSubCategoryBindingImpl;
import com.norrilio.lite.databinding.AdapterSubscriptionStandardBindingImpl;
import com.norrilio.lite.databinding.AdapterViewauntionBidBindingImpl;
import com.norrilio.lite.databinding.ChatBubbleLeft1BindingImpl;
import com.norrilio.lite.databinding.ChatBubbleRightBindingImpl;
import com.norrilio.lite.databinding.CommentBindingImpl;
import com.norrilio.lite.databinding.FragmentMyChatBindingImpl;
import com.norrilio.lite.databinding.FragmentNotificationBindingImpl;
import com.norrilio.lite.databinding.FregementMyAunctionFavBindingImpl;
import com.norrilio.lite.databinding.FregmentMyAuctionBindingImpl;
import com.norrilio.lite.databinding.FregmentMyAunctionAunctionsBindingImpl;
import com.norrilio.lite.databinding.FregmentMyAunctionBidsBindingImpl;
import com.norrilio.lite.databinding.ItemPostAunctionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the data binding library's DataBinderMapper for this package's layouts. Unknown
 * layout ids yield null from getDataBinder, and unknown tags yield 0 from getLayoutId, rather than
 * an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers, one per layout, dense from 1 to 45. They must stay positive and distinct. The
   * lookup table reports a missing key as 0, which getDataBinder treats as an unknown layout, and
   * each number is also a switch case label, where a duplicate would not compile.
   */
  private static final int LAYOUT_ACTIONBARHEADERNAV = 1;

  private static final int LAYOUT_ACTIVITYADDBID = 2;

  private static final int LAYOUT_ACTIVITYAUTIONALL = 3;

  private static final int LAYOUT_ACTIVITYAUTIONIMAGES = 4;

  private static final int LAYOUT_ACTIVITYCATEGORYBASEDADSAUCTION = 5;

  private static final int LAYOUT_ACTIVITYCHATSTALKING = 6;

  private static final int LAYOUT_ACTIVITYDETAILSAUTION = 7;

  private static final int LAYOUT_ACTIVITYFILTER = 8;

  private static final int LAYOUT_ACTIVITYGALLERY = 9;

  private static final int LAYOUT_ACTIVITYGETALLRATING = 10;

  private static final int LAYOUT_ACTIVITYPOSTAUCTION = 11;

  private static final int LAYOUT_ACTIVITYPOSTSUBAUNCTION = 12;

  private static final int LAYOUT_ACTIVITYSEARCH = 13;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONPACKAGE = 14;

  private static final int LAYOUT_ACTIVITYVIEWAUCTION = 15;

  private static final int LAYOUT_ACTIVITYVIEWBIDAUNTION = 16;

  private static final int LAYOUT_ACTIVITYVIEWMYAUNCTION = 17;

  private static final int LAYOUT_ACTIVITYVIEWPROFILE = 18;

  private static final int LAYOUT_ADAPTERADDIMAGE = 19;

  private static final int LAYOUT_ADAPTERALLCOMMENT = 20;

  private static final int LAYOUT_ADAPTERALLRATING = 21;

  private static final int LAYOUT_ADAPTERCATEGORY = 22;

  private static final int LAYOUT_ADAPTERCATEGORYLIST = 23;

  private static final int LAYOUT_ADAPTERGALLERYIMAGESLIDER = 24;

  private static final int LAYOUT_ADAPTERITEMAUTIONALL = 25;

  private static final int LAYOUT_ADAPTERITEMFILTER = 26;

  private static final int LAYOUT_ADAPTERITEMFILTERAUNCTIONS = 27;

  private static final int LAYOUT_ADAPTERITEMMYAUNCTION = 28;

  private static final int LAYOUT_ADAPTERITEMMYBIDS = 29;

  private static final int LAYOUT_ADAPTERMYCHAT = 30;

  private static final int LAYOUT_ADAPTERMYFAV = 31;

  private static final int LAYOUT_ADAPTERNOTIFICATION = 32;

  private static final int LAYOUT_ADAPTERSUBCATEGORY = 33;

  private static final int LAYOUT_ADAPTERSUBSCRIPTIONSTANDARD = 34;

  private static final int LAYOUT_ADAPTERVIEWAUNTIONBID = 35;

  private static final int LAYOUT_CHATBUBBLELEFT1 = 36;

  private static final int LAYOUT_CHATBUBBLERIGHT = 37;

  private static final int LAYOUT_COMMENT = 38;

  private static final int LAYOUT_FRAGMENTMYCHAT = 39;

  private static final int LAYOUT_FRAGMENTNOTIFICATION = 40;

  private static final int LAYOUT_FREGEMENTMYAUNCTIONFAV = 41;

  private static final int LAYOUT_FREGMENTMYAUCTION = 42;

  private static final int LAYOUT_FREGMENTMYAUNCTIONAUNCTIONS = 43;

  private static final int LAYOUT_FREGMENTMYAUNCTIONBIDS = 44;

  /**
   * This is the highest number and equals the table sizes of 45 used below. A new layout needs the
   * next number, a put in each table, and a new switch case.
   */
  private static final int LAYOUT_ITEMPOSTAUNCTION = 45;

  /**
   * Maps a resource id to a local number. SparseIntArray keeps int keys unboxed and returns 0 for
   * an absent key, which is why no constant uses 0. Its capacity of 45 matches the 45 puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(45);

  static {
    // Runs once when the outer class is initialized; the field is declared above this block, so it
    // already exists when the puts run. Each key is a layout resource id from R and each value one
    // of the constants above. The tag string in the matching switch case and in
    // InnerLayoutIdLookup must name the same layout as the pair here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.actionbar_header_nav, LAYOUT_ACTIONBARHEADERNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_add_bid, LAYOUT_ACTIVITYADDBID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_aution_all, LAYOUT_ACTIVITYAUTIONALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_aution_images, LAYOUT_ACTIVITYAUTIONIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_category_based_ads_auction, LAYOUT_ACTIVITYCATEGORYBASEDADSAUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_chatstalking, LAYOUT_ACTIVITYCHATSTALKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_details_aution, LAYOUT_ACTIVITYDETAILSAUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_filter, LAYOUT_ACTIVITYFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_gallery, LAYOUT_ACTIVITYGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_get_all_rating, LAYOUT_ACTIVITYGETALLRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_post_auction, LAYOUT_ACTIVITYPOSTAUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_post_sub_aunction, LAYOUT_ACTIVITYPOSTSUBAUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_subscription_package, LAYOUT_ACTIVITYSUBSCRIPTIONPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_view_auction, LAYOUT_ACTIVITYVIEWAUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_view_bid_auntion, LAYOUT_ACTIVITYVIEWBIDAUNTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_view_my_aunction, LAYOUT_ACTIVITYVIEWMYAUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.activity_view_profile, LAYOUT_ACTIVITYVIEWPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_add_image, LAYOUT_ADAPTERADDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_all_comment, LAYOUT_ADAPTERALLCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_all_rating, LAYOUT_ADAPTERALLRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_category, LAYOUT_ADAPTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_category_list, LAYOUT_ADAPTERCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_gallery_image_slider, LAYOUT_ADAPTERGALLERYIMAGESLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_item_aution_all, LAYOUT_ADAPTERITEMAUTIONALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_item_filter, LAYOUT_ADAPTERITEMFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_item_filter_aunctions, LAYOUT_ADAPTERITEMFILTERAUNCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_item_my_aunction, LAYOUT_ADAPTERITEMMYAUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_item_my_bids, LAYOUT_ADAPTERITEMMYBIDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_my_chat, LAYOUT_ADAPTERMYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_myfav, LAYOUT_ADAPTERMYFAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_notification, LAYOUT_ADAPTERNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_sub_category, LAYOUT_ADAPTERSUBCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_subscription_standard, LAYOUT_ADAPTERSUBSCRIPTIONSTANDARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.adapter_viewauntion_bid, LAYOUT_ADAPTERVIEWAUNTIONBID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.chat_bubble_left1, LAYOUT_CHATBUBBLELEFT1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.chat_bubble_right, LAYOUT_CHATBUBBLERIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.comment, LAYOUT_COMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fragment_my_chat, LAYOUT_FRAGMENTMYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fragment_notification, LAYOUT_FRAGMENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fregement_my_aunction_fav, LAYOUT_FREGEMENTMYAUNCTIONFAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fregment_my_auction, LAYOUT_FREGMENTMYAUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fregment_my_aunction_aunctions, LAYOUT_FREGMENTMYAUNCTIONAUNCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.fregment_my_aunction_bids, LAYOUT_FREGMENTMYAUNCTIONBIDS);
    // A layout left out of this table makes getDataBinder return null for it, even if a switch
    // case exists, because that case is never reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norrilio.lite.R.layout.item_post_aunction, LAYOUT_ITEMPOSTAUNCTION);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, R.layout.comment looks
   * up to 38, and a root tagged "layout/comment_0" reaches LAYOUT_COMMENT and returns a new
   * CommentBindingImpl. A root tagged anything else throws IllegalArgumentException naming the
   * received tag. A layout id missing from the table gives 0 and falls through to return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Here 0 means the id is not one of these layouts. In that case the view is never inspected,
    // so a null or untagged view only fails for known layouts.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view passed in. For a known layout the view must therefore
      // be non-null, or getTag throws NullPointerException.
      final Object tag = view.getTag();
      // A view with no tag cannot be matched to any layout. It fails here with a RuntimeException
      // before the switch, instead of reaching a case and getting the per-layout
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case calls equals on a string literal with the tag as argument. A tag of another
      // type, such as an Integer, therefore just fails the match and throws
      // IllegalArgumentException rather than ClassCastException.
      switch(localizedLayoutId) {
        // This pattern is shared by all 45 cases. The accepted string is the key that
        // InnerLayoutIdLookup maps back to this same layout id, so getLayoutId(tag) and this
        // switch agree. Every case either returns or throws, so no case falls through to the next.
        case  LAYOUT_ACTIONBARHEADERNAV: {
          if ("layout/actionbar_header_nav_0".equals(tag)) {
            return new ActionbarHeaderNavBindingImpl(component, view);
          }
          // The message names the layout and the received tag. A view whose tag carries a
          // different layout name or suffix is reported here instead of being bound with the wrong
          // class.
          throw new IllegalArgumentException("The tag for actionbar_header_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDBID: {
          if ("layout/activity_add_bid_0".equals(tag)) {
            return new ActivityAddBidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_bid is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUTIONALL: {
          if ("layout/activity_aution_all_0".equals(tag)) {
            return new ActivityAutionAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aution_all is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUTIONIMAGES: {
          if ("layout/activity_aution_images_0".equals(tag)) {
            return new ActivityAutionImagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aution_images is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCATEGORYBASEDADSAUCTION: {
          if ("layout/activity_category_based_ads_auction_0".equals(tag)) {
            return new ActivityCategoryBasedAdsAuctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_category_based_ads_auction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATSTALKING: {
          if ("layout/activity_chatstalking_0".equals(tag)) {
            return new ActivityChatstalkingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chatstalking is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILSAUTION: {
          if ("layout/activity_details_aution_0".equals(tag)) {
            return new ActivityDetailsAutionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_details_aution is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILTER: {
          if ("layout/activity_filter_0".equals(tag)) {
            return new ActivityFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGALLERY: {
          if ("layout/activity_gallery_0".equals(tag)) {
            return new ActivityGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETALLRATING: {
          if ("layout/activity_get_all_rating_0".equals(tag)) {
            return new ActivityGetAllRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_all_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTAUCTION: {
          if ("layout/activity_post_auction_0".equals(tag)) {
            return new ActivityPostAuctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_auction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTSUBAUNCTION: {
          if ("layout/activity_post_sub_aunction_0".equals(tag)) {
            return new ActivityPostSubAunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_sub_aunction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONPACKAGE: {
          if ("layout/activity_subscription_package_0".equals(tag)) {
            return new ActivitySubscriptionPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWAUCTION: {
          if ("layout/activity_view_auction_0".equals(tag)) {
            return new ActivityViewAuctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_auction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWBIDAUNTION: {
          if ("layout/activity_view_bid_auntion_0".equals(tag)) {
            return new ActivityViewBidAuntionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_bid_auntion is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWMYAUNCTION: {
          if ("layout/activity_view_my_aunction_0".equals(tag)) {
            return new ActivityViewMyAunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_my_aunction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWPROFILE: {
          if ("layout/activity_view_profile_0".equals(tag)) {
            return new ActivityViewProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERADDIMAGE: {
          if ("layout/adapter_add_image_0".equals(tag)) {
            return new AdapterAddImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_add_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERALLCOMMENT: {
          if ("layout/adapter_all_comment_0".equals(tag)) {
            return new AdapterAllCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_all_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERALLRATING: {
          if ("layout/adapter_all_rating_0".equals(tag)) {
            return new AdapterAllRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_all_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCATEGORY: {
          if ("layout/adapter_category_0".equals(tag)) {
            return new AdapterCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCATEGORYLIST: {
          if ("layout/adapter_category_list_0".equals(tag)) {
            return new AdapterCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERGALLERYIMAGESLIDER: {
          if ("layout/adapter_gallery_image_slider_0".equals(tag)) {
            return new AdapterGalleryImageSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_gallery_image_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMAUTIONALL: {
          if ("layout/adapter_item_aution_all_0".equals(tag)) {
            return new AdapterItemAutionAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_item_aution_all is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMFILTER: {
          if ("layout/adapter_item_filter_0".equals(tag)) {
            return new AdapterItemFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_item_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMFILTERAUNCTIONS: {
          if ("layout/adapter_item_filter_aunctions_0".equals(tag)) {
            return new AdapterItemFilterAunctionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_item_filter_aunctions is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMMYAUNCTION: {
          if ("layout/adapter_item_my_aunction_0".equals(tag)) {
            return new AdapterItemMyAunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_item_my_aunction is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMMYBIDS: {
          if ("layout/adapter_item_my_bids_0".equals(tag)) {
            return new AdapterItemMyBidsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_item_my_bids is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERMYCHAT: {
          if ("layout/adapter_my_chat_0".equals(tag)) {
            return new AdapterMyChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_my_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERMYFAV: {
          if ("layout/adapter_myfav_0".equals(tag)) {
            return new AdapterMyfavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_myfav is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERNOTIFICATION: {
          if ("layout/adapter_notification_0".equals(tag)) {
            return new AdapterNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSUBCATEGORY: {
          if ("layout/adapter_sub_category_0".equals(tag)) {
            return new AdapterSubCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_sub_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSUBSCRIPTIONSTANDARD: {
          if ("layout/adapter_subscription_standard_0".equals(tag)) {
            return new AdapterSubscriptionStandardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_subscription_standard is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERVIEWAUNTIONBID: {
          if ("layout/adapter_viewauntion_bid_0".equals(tag)) {
            return new AdapterViewauntionBidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_viewauntion_bid is invalid. Received: " + tag);
        }
        // The digit 1 is part of the layout name; the trailing _0 is the same suffix every tag in
        // this switch carries.
        case  LAYOUT_CHATBUBBLELEFT1: {
          if ("layout/chat_bubble_left1_0".equals(tag)) {
            return new ChatBubbleLeft1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_bubble_left1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATBUBBLERIGHT: {
          if ("layout/chat_bubble_right_0".equals(tag)) {
            return new ChatBubbleRightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_bubble_right is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENT: {
          if ("layout/comment_0".equals(tag)) {
            return new CommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCHAT: {
          if ("layout/fragment_my_chat_0".equals(tag)) {
            return new FragmentMyChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATION: {
          if ("layout/fragment_notification_0".equals(tag)) {
            return new FragmentNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FREGEMENTMYAUNCTIONFAV: {
          if ("layout/fregement_my_aunction_fav_0".equals(tag)) {
            return new FregementMyAunctionFavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fregement_my_aunction_fav is invalid. Received: " + tag);
        }
        case  LAYOUT_FREGMENTMYAUCTION: {
          if ("layout/fregment_my_auction_0".equals(tag)) {
            return new FregmentMyAuctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fregment_my_auction is invalid. Received: " + tag);
        }
        case  LAYOUT_FREGMENTMYAUNCTIONAUNCTIONS: {
          if ("layout/fregment_my_aunction_aunctions_0".equals(tag)) {
            return new FregmentMyAunctionAunctionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fregment_my_aunction_aunctions is invalid. Received: " + tag);
        }
        case  LAYOUT_FREGMENTMYAUNCTIONBIDS: {
          if ("layout/fregment_my_aunction_bids_0".equals(tag)) {
            return new FregmentMyAunctionBidsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fregment_my_aunction_bids is invalid. Received: " + tag);
        }
        // This is the highest local number, 45. Since every case returns or throws, control leaves
        // the switch only when the looked-up number has no case at all.
        case  LAYOUT_ITEMPOSTAUNCTION: {
          if ("layout/item_post_aunction_0".equals(tag)) {
            return new ItemPostAunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_post_aunction is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids missing from the table, or for a number without a case. Null means
    // the layout is not handled here; it does not signal an error.
    return null;
  }

  /**
   * Entry for layouts whose binding spans several root views. A null or empty array gives null
   * before any lookup. For a known layout, a missing tag on the first view throws. Otherwise,
   * since no case here builds a multi-root binding, every path returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check runs before the lookup, so an empty array never reaches views[0], which would
    // throw ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same rule as the single-view overload: 0 means a layout this mapper does not know.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root is examined; the tags on the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Looks up a layout resource id from a tag string. A null tag and an unknown tag both return 0.
   * For example, "layout/adapter_myfav_0" returns R.layout.adapter_myfav, while
   * "layout/adapter_myfav" without the suffix returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // Returning early keeps the lookup from asking the map for a null key. No null key is
      // stored, so the answer would be 0 either way.
      return 0;
    }
    // The first access to InnerLayoutIdLookup here runs its static block. The 45-entry map is
    // therefore built on the first call, not when the outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only when a value was found; unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name. Only id 0 is registered, as "_all". Any other id
   * returns null, which is what SparseArray.get gives for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns a new one-element list holding the base-adapters DataBinderMapperImpl from the data
   * binding library. Each call builds a fresh list and a fresh mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the id-to-name table for binding variables in its own nested class, so it is built on
   * the first use of convertBrIdToString. Its capacity of 2 leaves room beyond the one entry put
   * below.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps in the opposite direction to INTERNAL_LAYOUT_ID_LOOKUP, from tag string to R.layout id.
   * Each key must equal the string that the matching switch case accepts; otherwise getLayoutId
   * and getDataBinder disagree about the same view.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 45 matches the number of tags put below. HashMap rounds it up to 64
     * buckets, whose threshold of 48 (64 × 0.75) the 45 entries stay under, so the table does not
     * grow while it is filled.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);

    static {
      // Every key has the form "layout/" plus the layout name plus "_0". Every value is a resource
      // id that is also a key in INTERNAL_LAYOUT_ID_LOOKUP. A put with a key already present would
      // overwrite the earlier value, so one layout could no longer be reached by its tag.
      sKeys.put("layout/actionbar_header_nav_0", com.norrilio.lite.R.layout.actionbar_header_nav);
      sKeys.put("layout/activity_add_bid_0", com.norrilio.lite.R.layout.activity_add_bid);
      sKeys.put("layout/activity_aution_all_0", com.norrilio.lite.R.layout.activity_aution_all);
      sKeys.put("layout/activity_aution_images_0", com.norrilio.lite.R.layout.activity_aution_images);
      sKeys.put("layout/activity_category_based_ads_auction_0", com.norrilio.lite.R.layout.activity_category_based_ads_auction);
      sKeys.put("layout/activity_chatstalking_0", com.norrilio.lite.R.layout.activity_chatstalking);
      sKeys.put("layout/activity_details_aution_0", com.norrilio.lite.R.layout.activity_details_aution);
      sKeys.put("layout/activity_filter_0", com.norrilio.lite.R.layout.activity_filter);
      sKeys.put("layout/activity_gallery_0", com.norrilio.lite.R.layout.activity_gallery);
      sKeys.put("layout/activity_get_all_rating_0", com.norrilio.lite.R.layout.activity_get_all_rating);
      sKeys.put("layout/activity_post_auction_0", com.norrilio.lite.R.layout.activity_post_auction);
      sKeys.put("layout/activity_post_sub_aunction_0", com.norrilio.lite.R.layout.activity_post_sub_aunction);
      sKeys.put("layout/activity_search_0", com.norrilio.lite.R.layout.activity_search);
      sKeys.put("layout/activity_subscription_package_0", com.norrilio.lite.R.layout.activity_subscription_package);
      sKeys.put("layout/activity_view_auction_0", com.norrilio.lite.R.layout.activity_view_auction);
      sKeys.put("layout/activity_view_bid_auntion_0", com.norrilio.lite.R.layout.activity_view_bid_auntion);
      sKeys.put("layout/activity_view_my_aunction_0", com.norrilio.lite.R.layout.activity_view_my_aunction);
      sKeys.put("layout/activity_view_profile_0", com.norrilio.lite.R.layout.activity_view_profile);
      sKeys.put("layout/adapter_add_image_0", com.norrilio.lite.R.layout.adapter_add_image);
      sKeys.put("layout/adapter_all_comment_0", com.norrilio.lite.R.layout.adapter_all_comment);
      sKeys.put("layout/adapter_all_rating_0", com.norrilio.lite.R.layout.adapter_all_rating);
      sKeys.put("layout/adapter_category_0", com.norrilio.lite.R.layout.adapter_category);
      sKeys.put("layout/adapter_category_list_0", com.norrilio.lite.R.layout.adapter_category_list);
      sKeys.put("layout/adapter_gallery_image_slider_0", com.norrilio.lite.R.layout.adapter_gallery_image_slider);
      sKeys.put("layout/adapter_item_aution_all_0", com.norrilio.lite.R.layout.adapter_item_aution_all);
      sKeys.put("layout/adapter_item_filter_0", com.norrilio.lite.R.layout.adapter_item_filter);
      sKeys.put("layout/adapter_item_filter_aunctions_0", com.norrilio.lite.R.layout.adapter_item_filter_aunctions);
      sKeys.put("layout/adapter_item_my_aunction_0", com.norrilio.lite.R.layout.adapter_item_my_aunction);
      sKeys.put("layout/adapter_item_my_bids_0", com.norrilio.lite.R.layout.adapter_item_my_bids);
      sKeys.put("layout/adapter_my_chat_0", com.norrilio.lite.R.layout.adapter_my_chat);
      sKeys.put("layout/adapter_myfav_0", com.norrilio.lite.R.layout.adapter_myfav);
      sKeys.put("layout/adapter_notification_0", com.norrilio.lite.R.layout.adapter_notification);
      sKeys.put("layout/adapter_sub_category_0", com.norrilio.lite.R.layout.adapter_sub_category);
      sKeys.put("layout/adapter_subscription_standard_0", com.norrilio.lite.R.layout.adapter_subscription_standard);
      sKeys.put("layout/adapter_viewauntion_bid_0", com.norrilio.lite.R.layout.adapter_viewauntion_bid);
      sKeys.put("layout/chat_bubble_left1_0", com.norrilio.lite.R.layout.chat_bubble_left1);
      sKeys.put("layout/chat_bubble_right_0", com.norrilio.lite.R.layout.chat_bubble_right);
      sKeys.put("layout/comment_0", com.norrilio.lite.R.layout.comment);
      sKeys.put("layout/fragment_my_chat_0", com.norrilio.lite.R.layout.fragment_my_chat);
      sKeys.put("layout/fragment_notification_0", com.norrilio.lite.R.layout.fragment_notification);
      sKeys.put("layout/fregement_my_aunction_fav_0", com.norrilio.lite.R.layout.fregement_my_aunction_fav);
      sKeys.put("layout/fregment_my_auction_0", com.norrilio.lite.R.layout.fregment_my_auction);
      sKeys.put("layout/fregment_my_aunction_aunctions_0", com.norrilio.lite.R.layout.fregment_my_aunction_aunctions);
      sKeys.put("layout/fregment_my_aunction_bids_0", com.norrilio.lite.R.layout.fregment_my_aunction_bids);
      // This is the last of 45 entries, the count the initial capacity is sized for. A 49th entry
      // would pass the threshold of 48 and make the map resize once, which changes speed, not
      // results.
      sKeys.put("layout/item_post_aunction_0", com.norrilio.lite.R.layout.item_post_aunction);
    }
  }
}
