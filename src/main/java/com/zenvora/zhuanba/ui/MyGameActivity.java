/*
 * Shows the user's games in two tabs, both built from every DownloadModel row stored through
 * DatabaseHelper: one lists all rows except those in state 6 or 7, the other lists rows in state
 * 6. Each fragment rebuilds parallel lists of models, group maps and one-entry child lists in
 * refreshModels, and a QuickExpandableListAdapter binds those maps to row views by key. The shared
 * GameFragment base fills the common keys and owns the ExpandableListView; subclasses add their
 * own keys before calling up. Both fragments re-read the database when their GlobalReceiver
 * reports an application change, and the download tab also follows live updates from
 * DownloadService through a bound connection.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickExpandableListAdapter;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.receiver.GlobalReceiver;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.DownloadServiceConnection;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MyGameActivity extends TabsActivity {
	
	private DownloadingFragment mDownloadFragment;
	
	@Override
	public void init(Bundle savedInstanceState) {
		App.list.add(this);
		setTitle("我的游戏");
		setLeft(R.drawable.slt_ic_back);
		
		mDownloadFragment = new DownloadingFragment();
		
		addTab("正在下载", mDownloadFragment);
		addTab("已经安装", new InstalledFragment());
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		// The back icon leaves the screen the same way as the system back key.
		onBackPressed();
	}

	/**
	 * 正在下载列表
	 */
	public static class DownloadingFragment extends GameFragment implements DownloadService.DownloadListener, QuickExpandableListAdapter.GroupViewBinder {
		/**
		 * groupData, childData and mModels are index-aligned: entry i of each describes the same
		 * game, and click handlers look the model up by row position in groupData.
		 */
		private List<Map<String, Object>> groupData;
		private List<List<Map<String, Object>>> childData;
		private List<DownloadModel> mModels;
		private QuickExpandableListAdapter mAdapter;
		private TextView null_text;
		private LinearLayout null_layout;
		/**
		 * Re-reads every row from the database on each application change the receiver reports,
		 * whichever model it names.
		 */
		private GlobalReceiver mReceiver = new GlobalReceiver() {
			@Override
			public void onApplicationChanged(DownloadModel model, boolean installed) {
				super.onApplicationChanged(model, installed);
				refreshModels();
			}
		};
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The lists are created before refreshModels fills them and before the adapter
			// receives them, so the adapter and this fragment share the same list objects;
			// refreshModels must clear and refill them in place rather than replace them.
			groupData = New.list();
			childData = New.list();
			mModels = New.list();
			null_layout = find(R.id.null_layout);
			null_text = find(R.id.null_text);
			null_text.setText("暂时没有正在下载的游戏！");
			
			// Runs before mAdapter exists, so refreshModels skips its notify on this first pass.
			refreshModels();
			
			// Keys and view ids pair by index; the tenth key "model" has no matching id, so it
			// only carries the DownloadModel for the click handlers.
			mAdapter = new QuickExpandableListAdapter(
					getActivity(), 
					groupData, 
					R.layout.item_elis_downlod_group, 
					new String[] {"name", "icon", "size", "downloads", "progress", "down", "tv_progress", "iv_download", "tv_tips", "model"}, 
					new int[] {R.id.tv_name, R.id.iv_icon, R.id.tv_size, R.id.tv_count, R.id.progressbar, R.id.v_download, R.id.tv_progress, R.id.iv_download, R.id.tv_tips}, 
					childData, 
					R.layout.item_elis_downlod_child,
					new String[] {"delete"},
					new int[] {R.id.tv_delete});
			
			mAdapter.setGroupViewBinder(this);
			mAdapter.setChildViewBinder(new QuickExpandableListAdapter.ChildViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data, final int parentPosition, int childPosition) {
					if (view.getId() == R.id.tv_delete) {
						view.setOnClickListener(new View.OnClickListener() {
							
							DialogHelper.ThreeButtonDialog dialog;
							
							@Override
							public void onClick(View v) {
								// A dialog left open by an earlier tap is closed before another
								// one is opened.
								if (dialog != null && DialogHelper.ThreeButtonDialog.getDialog().isShowing()) {
									dialog.dismiss();
								}
								DownloadModel model = (DownloadModel) groupData.get(parentPosition).get("model");
								// A running download cannot be deleted; the user must pause it
								// first with the group's download button.
								if (model.getState() == DownloadService.STATE_LOADING) {
									T.toast("请先暂停任务后再进行删除操作!");
								} else {
									dialog = new DialogHelper.ThreeButtonDialog(getActivity(), "删除", "确定", "取消");
									dialog.setMessage("这将彻底删除文件!").show(); 
									
									dialog.setOnButtonClickListener(new DialogHelper.ThreeButtonDialog.OnButtonClickListener() {
										@Override
										public void onClick(View v, int position) {
											// Index 0 deletes; any other button only closes the
											// dialog.
											if(position==0){
												// Deletes the model of the row tapped, read when the
												// dialog opened: the list may have been refreshed
												// since, moving other games to this row position.
												if(!TextUtils.isEmpty(model.getPath())){
													File file = new File(model.getPath());
													if(file.exists()){
														file.delete();
														T.toast("删除成功");
													}
												}
												// The database row is deleted even when the path is
												// empty or the file is already gone, and
												// refreshModels then drops it from the list.
												DatabaseHelper.delete(model);
												refreshModels();
												dialog.dismiss();
												// Collapses the group at the old position so the
												// delete row does not stay open on whichever game
												// now occupies it.
												getExpandableListView().collapseGroup(parentPosition);
												
											}else{
												dialog.dismiss();
											}
											
										}
									});
								}
							}
						});
						return true;
					}
					return false;
				}
			});
			
			setAdapter(mAdapter);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Redraws rows on return so progress and states changed while paused show; mAdapter is
			// still null if the view was never created.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The receiver and the service binding follow attach and detach rather than the view,
			// and onDetach undoes both with the same receiver and listener.
			activity.registerReceiver(mReceiver, GlobalReceiver.getIntentFilter());
			// addListener returns the shared connection, so this fragment receives onDownload
			// callbacks once the service is bound.
			bindService(new Intent(getActivity(), DownloadService.class), 
					DownloadServiceConnection.getInstance().addListener(this), Service.BIND_AUTO_CREATE);
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			getActivity().unregisterReceiver(mReceiver);
			unbindService(DownloadServiceConnection.getInstance().removeListener(this));
		}

		/**
		 * Rebuilds all three lists from the database in one pass. Rows in state 6 or 7 are
		 * skipped; the installed tab takes the state 6 rows. Each kept row gets one child entry
		 * whose "delete" key only gives the delete view a value to bind. With no rows left, the
		 * empty-state layout is shown instead.
		 */
		private void refreshModels() {
			mModels.clear();
			groupData.clear();
			childData.clear();
			List<DownloadModel> tmpModels = DatabaseHelper.findAll(DownloadModel.class);
			for (DownloadModel model : tmpModels) {
				if (model.getState()==6 || model.getState()==7) {
					continue;
				}
				
				mModels.add(model);
				Map<String, Object> map = createMapByModel(model);
				groupData.add(map);
			}
			
			for (int i = 0; i < groupData.size(); i++) {
				List<Map<String, Object>> mapList = New.list();
				Map<String,Object> map = New.map();
				map.put("delete", "");
				mapList.add(map);
				childData.add(mapList);
			}
			
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
			if (groupData.isEmpty()) {
				null_layout.setVisibility(View.VISIBLE);
			} else {
				null_layout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Rewrites the existing group map at position in place from the already-synchronised
		 * model, then redraws. A position past the end of mModels is only logged, and the adapter
		 * is still notified.
		 */
		private void updateMap(int position) {
			if (mModels != null && mModels.size() > position) {
				DownloadModel model = mModels.get(position);
				createMapByModel(model, groupData.get(position));
			} else {
				L.e("更新数组越界????");
			}
			mAdapter.notifyDataSetChanged();
		}

		private Map<String, Object> createMapByModel(DownloadModel model) {
			return createMapByModel(model, null);
		}
		
		@Override
		public Map<String, Object> createMapByModel(DownloadModel model, Map<String, Object> map) {
			// A finished download whose file no longer exists is reset to STATE_NORMAL and saved,
			// so the row offers downloading again instead of installing a missing file; the change
			// is persisted, not only displayed.
			if (model.getState() == DownloadService.STATE_SUCCESS  &&  !new File(model.getPath()).exists()) {
				model.setState(DownloadService.STATE_NORMAL);
				DatabaseHelper.saveOrUpdate(model);
			}
			return super.createMapByModel(model, map);
		}

		@Override
		public void onDownload(final DownloadModel model, Object tag) {
			// Ignores callbacks that arrive before onViewCreated has created the lists.
			if (mModels != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mModels.contains(model)) {
							int i = mModels.indexOf(model);
							if (i >= 0) {
								DownloadModel target = mModels.get(i);
								target.synchronize(model);
								updateMap(i);
							}
						} else {
							refreshModels();
						}
					}
				});
			}
		}

		@Override
		public boolean setViewValue(View view, Object data, final int position) {
			if (view.getId() == R.id.v_download) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// tv_tips is looked up inside the clicked view and relabelled at once,
						// before the next service update rebuilds the row.
						TextView tv_download=(TextView)v.findViewById(R.id.tv_tips);
						DownloadModel model = (DownloadModel) groupData.get(position).get("model");
						// A running download is paused and its group expanded so the delete row
						// shows; a new, paused or failed one is started and collapsed; a finished
						// one opens the installer for its file. Other states do nothing.
						switch (model.getState()) {
						case DownloadService.STATE_START:
						case DownloadService.STATE_LOADING:
							DownloadService.stop(getActivity(), model);
							tv_download.setText("暂停");
							getExpandableListView().expandGroup(position);
							break;
						case DownloadService.STATE_NORMAL:
						case DownloadService.STATE_STOP:
						case DownloadService.STATE_FAILED:
							DownloadService.download(getActivity(), model);
							tv_download.setText("正在下载");
							getExpandableListView().collapseGroup(position);
							break;
						case DownloadService.STATE_SUCCESS:
							T.install(getActivity(), model.getPath());
							break;
						}
					}
				});
				return true;
			}
			if (view.getId() == R.id.iv_download) {
				// The value is a drawable resource id; states that getBackgroundByState does not
				// list give 0, and setBackgroundResource(0) clears the background.
				int resId = (Integer) data;
				view.setBackgroundResource(resId);
				return true;
			}
			return false;
		}
	}

	/**
	 * 已经安装游戏
	 */
	public static class InstalledFragment extends GameFragment {
		/**
		 * Same index-aligned lists as the download tab, but filled only with rows in state 6.
		 */
		private List<Map<String, Object>> groupData;
		private List<List<Map<String, Object>>> childData;
		private List<DownloadModel> mModels;
		private QuickExpandableListAdapter mAdapter;
		private TextView null_text;
		private LinearLayout null_layout;
		private GlobalReceiver mReceiver = new GlobalReceiver() {
			@Override
			public void onApplicationChanged(DownloadModel model, boolean installed) {
				super.onApplicationChanged(model, installed);
				refreshModels();
			}
		};
		
		/**
		 * Only the application-change receiver is registered; this tab does not listen to the
		 * download service.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			activity.registerReceiver(mReceiver, GlobalReceiver.getIntentFilter());
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			getActivity().unregisterReceiver(mReceiver);
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			groupData = New.list();
			childData = New.list();
			mModels = New.list();
			null_layout = find(R.id.null_layout);
			null_text = find(R.id.null_text);
			null_text.setText("暂时没有已下载的游戏！");
			refreshModels();
			
			mAdapter = new QuickExpandableListAdapter(
					getActivity(), 
					groupData, 
					R.layout.item_elis_installed_group, 
					new String[] {"name", "icon", "size", "downloads", "score", "version"}, 
					new int[] {R.id.tv_name, R.id.iv_icon, R.id.tv_size, R.id.tv_count, R.id.ratingbar, R.id.tv_version}, 
					childData, 
					R.layout.item_elis_installed_child,
					new String[] {"start","uninstall"},
					new int[] {R.id.tv_start,R.id.tv_uninstall});
			
			// Each group's single child row holds start and uninstall buttons; the child maps are
			// empty, so these buttons get only their listeners here.
			mAdapter.setChildViewBinder(new QuickExpandableListAdapter.ChildViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data, final int parentPosition, int childPosition) {
					if (view.getId() == R.id.tv_start) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// If the file at the stored path is gone, the row is removed from
								// the database and the list; otherwise the app is opened by
								// package name.
								DownloadModel model = (DownloadModel) groupData.get(parentPosition).get("model");
								
								File file=new File(model.getPath());
								if(!file.exists()){
									T.toast("该游戏已被删除！");
									DatabaseHelper.delete(model);
									refreshModels();
								}else{
									T.openApplication(getActivity(), model.getPackageName());
								}
								
								//launch task
								if(User.isLogin()){
									RequestParams params=new RequestParams();
									params.addBodyParameter("uid", User.getUserInfo().getUid());
									params.addBodyParameter("token", T.getToken());
									params.addBodyParameter("task_object", "游戏");
									params.addBodyParameter("task_type", "启动");
									params.addBodyParameter("platform", "2");
									params.addBodyParameter("id", model.getId());
									addRequestPost("https://app.example/app/task/check_task/", params, 0, false).request();
								}
							}
						});
						return true;
					} else if (view.getId() == R.id.tv_uninstall) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DownloadModel model = (DownloadModel) groupData.get(parentPosition).get("model");
								
								File file=new File(model.getPath());
								// Both branches delete the database row and reload; only when the
								// file still exists is the system uninstall started. The model was
								// read before refreshModels, so its package name is still at hand.
								if(file.exists()){
									DatabaseHelper.delete(model);
									refreshModels();
									T.uninstall(getActivity(), model.getPackageName());
									
								}else{
									DatabaseHelper.delete(model);
									refreshModels();
								}
								
							}
						});
						return true;
					}
					return false;
				}
			});
			
			setAdapter(mAdapter);
		}


		/**
		 * Adds the rating and a version label; a version containing "@" shows only the part before
		 * the first "@", so "1.2@5" becomes 版本：1.2.
		 */
		@Override
		public Map<String, Object> createMapByModel(DownloadModel model, Map<String, Object> map) {
			if (map == null) {
				map = New.map();
			}
			
			map.put("score", model.getScore());
			if(model.getVersion().contains("@")){
				map.put("version", "版本："+model.getVersion().split("@")[0]);
			}else{
				map.put("version", "版本："+model.getVersion());
			}
			
			return super.createMapByModel(model, map);
		}
		
		private void refreshModels() {
			mModels.clear();
			groupData.clear();
			childData.clear();
			List<DownloadModel> tmpModels = DatabaseHelper.findAll(DownloadModel.class);
			// Keeps only rows in state 6, and each gets one empty child map for the start and
			// uninstall row.
			for (DownloadModel model : tmpModels) {
				if (model.getState() == 6) {
					mModels.add(model);
					Map<String, Object> map = createMapByModel(model, null);
					groupData.add(map);
				}
			}
			// 动态生成ChildData的数据
			for (int i = 0; i < groupData.size(); i++) {
				List<Map<String, Object>> mapList = New.list();
				Map<String,Object> map = New.map();
				mapList.add(map);
				childData.add(mapList);
			}
			
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
			if (groupData.isEmpty()) {
				null_layout.setVisibility(View.VISIBLE);
			} else {
				null_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates the expandable list layout, holds the list view and fills the group keys both tabs
	 * use. Subclasses must call super.onViewCreated before setAdapter or getExpandableListView,
	 * since elv_list is only looked up there.
	 */
	@SuppressLint("ValidFragment")
	private static class GameFragment extends AsyncFragment {
		private ExpandableListView elv_list;
		MyGameActivity mActivity;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = (MyGameActivity) activity;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fmt_game_manager_exlist, container, false);
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			elv_list = find(R.id.elv_list);
			
			// An empty StateListDrawable hides the default expand arrow, and a null divider
			// removes lines between rows.
			elv_list.setGroupIndicator(new StateListDrawable());
			elv_list.setDivider(null);
		}
		
		public ExpandableListView getExpandableListView() {
			return elv_list;
		}
		
		public void setAdapter(ExpandableListAdapter adapter) {
			elv_list.setAdapter(adapter);
		}
		
		/**
		 * Fills the given map in place, or a new one when map is null, so updateMap can refresh a
		 * row without replacing its map. Progress is stored both truncated to int for the progress
		 * bar and as T.roundFloat text plus "%" for the label.
		 */
		public Map<String, Object> createMapByModel(DownloadModel model, Map<String, Object> map) {
			if (map == null) {
				map = New.map();
			}
			
			map.put("name", model.getName());
			map.put("icon", model.getIcon());
			map.put("size", model.getSize());
			map.put("downloads", model.getDownloads()+"人下载");
			map.put("progress", (int)model.getProgress());
			map.put("model", model);
			map.put("tv_tips", DownloadModel.stateToString(model.getState()));
			map.put("iv_download", getBackgroundByState(model.getState()));
			map.put("tv_progress", T.roundFloat(model.getProgress())+"%");
			return map;
		}
	}
	
	/**
	 * Maps a download state to the action icon: stop while starting or loading, install when
	 * finished, continue for new, paused or failed downloads; any other state returns 0.
	 */
	private static int getBackgroundByState(int state) {
		int resId = 0;
		switch (state) {
		case DownloadService.STATE_NORMAL:
			resId = R.drawable.slt_ic_continue;
			break;
		case DownloadService.STATE_START:
			resId = R.drawable.slt_ic_stop;
			break;
		case DownloadService.STATE_LOADING:
			resId = R.drawable.slt_ic_stop;
			break;
		case DownloadService.STATE_STOP:
			resId = R.drawable.slt_ic_continue;
			break;
		case DownloadService.STATE_SUCCESS:
			resId = R.drawable.slt_ic_install;
			break;
		case DownloadService.STATE_FAILED:
			resId = R.drawable.slt_ic_continue;
			break;
		}
		return resId;
	}
}
