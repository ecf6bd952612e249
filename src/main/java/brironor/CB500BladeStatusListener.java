/*
 * Builds the enclosure's blade list from three chained command responses handled by one listener
 * instance. A "Blade status" response fills bladeStatus and then sends "show blade mgmt-lan". The
 * LAN response fills IPInfos and then sends "show blade hardware all -h". The hardware response
 * builds BladeInfo entries, drops not-installed slots, folds "-----" slots into the preceding
 * blade, attaches IP addresses and reports a GroupedNode. The hardware step reads both earlier
 * lists, so the two earlier responses must reach this same instance first.
 */
package brironor;

import com.intel.dcm.intf.plugin.helpers.BladeInfo;
import com.intel.dcm.intf.plugin.helpers.EnclosureBladeInfo;
import com.intel.dcm.intf.plugin.helpers.GroupedNode;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import java.io.IOException;
import java.util.ArrayList;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class CB500BladeStatusListener implements SSH2ResponseListener {

	/**
	 * Created once per listener and filled in place by the hardware step; getEnclosureBladeInfo
	 * returns this same object.
	 */
	protected EnclosureBladeInfo enclosureBladeInfo = new EnclosureBladeInfo();
	protected ArrayList<BladeInfo> blades;
	/**
	 * Filled from the "Blade status" response and read by the hardware step to drop or merge
	 * slots.
	 */
	protected ArrayList<BladeStatus> bladeStatus;
	/**
	 * Filled from the LAN response and read by the hardware step to set each blade's IPAddress.
	 */
	protected ArrayList<IPInfo> IPInfos;
	protected int currentBay;
	
	public EnclosureBladeInfo getEnclosureBladeInfo() {
		return enclosureBladeInfo;
	}

	public CB500BladeStatusListener() {
		
	}
	
	public void onResponse(String response,
			SSH2TransmitCtx ctx) {
		
		HitachiCB500CallbackCtx context = (HitachiCB500CallbackCtx) ctx.userObj;
		NodeCommEventHandler nech = context.callerCallback;
		BriroNorImpl node = (BriroNorImpl)context.node;
		String ret;
		
		// A transport error is reported and no further command is sent, which ends the chain.
		if (ctx.error != null) {
			nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
		}
		else if (response.contains("Server blade hardware information")) {
			// Segments whose UUID lookup is empty, such as any text before the first header, are
			// skipped.
			String[] slots = response.split("Server blade hardware information");
			if (slots.length > 1) {
				blades = new ArrayList<BladeInfo>(slots.length - 1);
				for (String slot : slots) {
					ret = CB500Result.getResultByName(slot, CB500Result.UUID);
					if (!ret.equalsIgnoreCase("")) {
						BladeInfo bladeInfo = new BladeInfo();
						bladeInfo.serviceTag = ret;
						ret = CB500Result.getResultByName(slot, CB500Result.SLOT);
						bladeInfo.slotNumber = new Integer[1];
						// Slot text that is not a plain number falls back to its first
						// space-separated token. For example, "3 xyz" becomes 3. If that token
						// also fails to parse, the slot is set to -1.
						try {
							bladeInfo.slotNumber[0] = Integer.parseInt(ret);
						} catch (NumberFormatException e) {
							String[] numbers = ret.split(CB500Result.SPACE);
							try {
								bladeInfo.slotNumber[0] = Integer.parseInt(numbers[0]);
							} catch (Exception exp) {
								bladeInfo.slotNumber[0] = -1;
							}
						}
						ret = CB500Result.getResultByName(slot, CB500Result.SERIALNUMBER);
						bladeInfo.serialNumber = ret;
						ret = CB500Result.getResultByName(slot, CB500Result.PRODUCT_NAME);
						if (ret.length() > 0) {
							bladeInfo.model = ret;
						}
						blades.add(bladeInfo);
					}
				}
				
				// Counts every status entry, including the not-installed ones that are removed
				// below.
				enclosureBladeInfo.slotNumberinChassis = this.bladeStatus.size();
				for (BladeStatus status : this.bladeStatus) {
					// Removes only the first blade whose first slot matches the status slot.
					if (status.Initialize.contains("Not install")) {
						for (int index=0; index<blades.size(); index++) {
							if (blades.get(index).slotNumber[0] == status.slot) {
								blades.remove(index);
								break;
							}
						}
					}
					// A "-----" slot is folded into the blade just before it in list order. For
					// example, with blades in slots 1 and 2 and slot 2 marked "-----", blade 1
					// gets slotNumber {1, 2} and blade 2 is removed. A match at index 0 is left as
					// it is, and the scan continues.
					if ((status.slot >= 0) && (status.Initialize.contains("-----"))) {
						for (int index=0; index<blades.size(); index++) {
							if (blades.get(index).slotNumber[0] == status.slot) {
								if (index > 0) {
									int firstSlot = blades.get(index-1).slotNumber[0];
									blades.get(index-1).slotNumber = new Integer[2];
									blades.get(index-1).slotNumber[0] = firstSlot;
									blades.get(index-1).slotNumber[1] = blades.get(index).slotNumber[0];
									blades.remove(index);
									break;
								}
							}
						}
					}
				}
				
				// After the merge, the first slot of each blade (the lower one in a merged pair)
				// becomes its master slot.
				for (BladeInfo blade : blades) {
					blade.masterSlotNumber = blade.slotNumber[0];
				}
				// IPs are matched on the first slot only. If several IPInfo entries share a slot,
				// the last one wins.
				for (IPInfo IpInfo : IPInfos) {
					for (BladeInfo blade : blades) {
						if (IpInfo.slot == blade.slotNumber[0]) {
							blade.IPAddress = IpInfo.IP;
						}
					}
				}
				
				enclosureBladeInfo.blades = blades.toArray(new BladeInfo[0]);
				GroupedNode groupedNode = new GroupedNode();
				groupedNode.enclosureBladeInfo =  enclosureBladeInfo;
				nech.handleEvent(groupedNode, null);
			}
		}
		else if (response.contains("Blade status")) {
			// The local bladeStatus declared in the loop shadows the field, which is why the add
			// uses this.bladeStatus.
			String[] slots = response.split("Blade status");
			if (slots.length > 1) {
				bladeStatus = new ArrayList<BladeStatus>(slots.length - 1);
				for (String slot : slots) {
					ret = CB500Result.getResultByName(slot, CB500Result.STATUS_CMD_SLOT);
					if (!ret.equalsIgnoreCase("")) {
						BladeStatus bladeStatus = new BladeStatus();
						try {
							bladeStatus.slot = Integer.parseInt(ret);
						} catch (NumberFormatException e) {
							String[] numbers = ret.split(CB500Result.SPACE);
							try {
								bladeStatus.slot = Integer.parseInt(numbers[0]);
							} catch (Exception exp) {
								bladeStatus.slot = -1;
							}
						}						
						ret = CB500Result.getResultByName(slot, CB500Result.INITIALIZE);
						bladeStatus.Initialize = ret;
						this.bladeStatus.add(bladeStatus);
					}
				}
			}
			// Sent even when no status entry was parsed. Passing this and the same context routes
			// the LAN response back into this method.
			String cmd = "show blade mgmt-lan";
			try {
				node.sshCommand.executeCommand(cmd, this, context);
			} catch (IOException e) {
				nech.handleEvent(null, new PluginCommunicationException(e.getMessage()));
			}
		}
		else if (response.contains("Blade LAN interface setting")){
			String[] slots = response.split("Blade LAN interface setting");
			if (slots.length > 1) {
				IPInfos = new ArrayList<IPInfo>(slots.length - 1);
				for (String slot : slots) {
					ret = CB500Result.getResultByName(slot, CB500Result.STATUS_CMD_SLOT);
					if (!ret.equalsIgnoreCase("")) {
						IPInfo IpInfo = new IPInfo();
						try {
							IpInfo.slot = Integer.parseInt(ret);
						} catch (NumberFormatException e) {
							String[] numbers = ret.split(CB500Result.SPACE);
							try {
								IpInfo.slot = Integer.parseInt(numbers[0]);
							} catch (Exception exp) {
								IpInfo.slot = -1;
							}
						}
						ret = CB500Result.getResultByName(slot, CB500Result.IP_ADDRESS);
						IpInfo.IP = ret;
						IPInfos.add(IpInfo);
					}
				}
			}
			// Sent after the LAN entries are stored, so the hardware step always sees IPInfos from
			// this round.
			String cmd = "show blade hardware all -h";
			try {
				node.sshCommand.executeCommand(cmd, this, context);
			} catch (IOException e) {
				nech.handleEvent(null, new PluginCommunicationException(e.getMessage()));
			}
		}
		else {
			// Any response matching none of the three headers ends the chain with an error.
			nech.handleEvent(null, new PluginCommunicationException("Unexpected response."));
		}
	}

}
